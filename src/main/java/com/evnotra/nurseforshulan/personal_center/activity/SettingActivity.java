package com.evnotra.nurseforshulan.personal_center.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class SettingActivity extends PlainTitledActivity {
    public SettingActivity() {
        super("设置");
    }
}
