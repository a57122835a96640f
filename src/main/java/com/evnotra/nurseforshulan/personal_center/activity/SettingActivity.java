package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.CheckVerificationPwActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

/** 设置: its one row, 重置密码, opens the reset by a code sent to the cached phone. */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        findViewById(R.id.tv_reset_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TransitionUtil.startActivity(this, CheckVerificationPwActivity.class);
    }
}
