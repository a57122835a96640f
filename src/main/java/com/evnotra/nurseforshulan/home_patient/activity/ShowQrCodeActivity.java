package com.evnotra.nurseforshulan.home_patient.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;

/**
 * Shown after a patient is added: the id of the new inpatient record (inHsptInfoId).
 */
public class ShowQrCodeActivity extends BaseActivity {
    private long inHsptInfoId;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_qr_code);
        setTitle("患者二维码");
        inHsptInfoId = getBundle().getLong("inHsptInfoId", 0);
        ((TextView) findViewById(R.id.tv_in_hspt_info_id)).setText(String.valueOf(inHsptInfoId));
    }
}
