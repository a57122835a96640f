package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;

/**
 * An inpatient of "我的患者": shows the details the list hands over.
 */
public class PatientInActivity extends BaseActivity {
    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_in);
        Bundle bundle = getBundle();
        setTitle(bundle.getString("patientName", ""));
        ((TextView) findViewById(R.id.tv_patient_name)).setText(bundle.getString("patientName", ""));
        ((TextView) findViewById(R.id.tv_bed_name)).setText(bundle.getString("bedName", ""));
        ((TextView) findViewById(R.id.tv_record_no)).setText("住院号：" + bundle.getString("medicalRecordNumber", ""));
        ((TextView) findViewById(R.id.tv_in_date)).setText("入院时间：" + bundle.getString("inhospitalDateStr", ""));
        ((TextView) findViewById(R.id.tv_in_state)).setText("住院第" + bundle.getLong("inhospitalDay") + "天");
    }
}
