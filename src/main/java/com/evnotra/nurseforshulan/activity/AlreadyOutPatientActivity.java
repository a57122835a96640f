/*
 * Shows a discharged patient's name with the fixed state 已出院, and its 推送课程 button opens
 * PushCourseActivity for that patient's inpatient id. The id is read once in setUpUI and captured
 * by the click listener, so every push started from this screen targets the same patient.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

/**
 * A discharged patient of "我的患者": the list hands over only the id and the name; 推送课程
 * pushes courses to it.
 */
public class AlreadyOutPatientActivity extends BaseActivity {
    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_already_out_patient);
        String patientName = getIntent().getStringExtra("patientName");
        // The title falls back to an empty string when the caller passed no name, while the name
        // view below is given the raw value.
        setTitle(patientName == null ? "" : patientName);
        ((TextView) findViewById(R.id.tv_patient_name)).setText(patientName);
        ((TextView) findViewById(R.id.tv_in_state)).setText("已出院");
        // Without the extra the id is 0, and that 0 is what PushCourseActivity then receives.
        final long patientInhospitalId = getIntent().getLongExtra("patientInhospitalId", 0);
        setRightText("推送课程");
        getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle push = new Bundle();
                push.putLong("patientInhospitalId", patientInhospitalId);
                TransitionUtil.startActivity(AlreadyOutPatientActivity.this, PushCourseActivity.class, push);
            }
        });
    }
}
