package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;

/**
 * A discharged patient of "我的患者": the list hands over only the id and the name.
 */
public class AlreadyOutPatientActivity extends BaseActivity {
    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_already_out_patient);
        String patientName = getIntent().getStringExtra("patientName");
        setTitle(patientName == null ? "" : patientName);
        ((TextView) findViewById(R.id.tv_patient_name)).setText(patientName);
        ((TextView) findViewById(R.id.tv_in_state)).setText("已出院");
    }
}
