package com.evnotra.nurseforshulan.personal_center.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class ModifyPersonalInfoActivity extends PlainTitledActivity {
    public ModifyPersonalInfoActivity() {
        super("个人资料");
    }
}
