/*
 * Fills the inpatient card from the extras the patient list passes (name, bed, record number,
 * admission date and day count), and opens PushCourseActivity for the patient's inpatient id from
 * 推送课程. A missing string extra shows as empty text, and a missing day count shows as 住院第0天.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

/**
 * An inpatient of "我的患者": shows the details the list hands over; 推送课程 pushes courses to it.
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
        // Defaults to 0 when absent; the listener captures this value, so each push from this
        // screen uses it.
        final long patientInhospitalId = bundle.getLong("patientInhospitalId");
        setRightText("推送课程");
        getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle push = new Bundle();
                push.putLong("patientInhospitalId", patientInhospitalId);
                TransitionUtil.startActivity(PatientInActivity.this, PushCourseActivity.class, push);
            }
        });
    }
}
