package com.evnotra.nurseforshulan.personal_center.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class MyCollectionActivity extends PlainTitledActivity {
    public MyCollectionActivity() {
        super("我的收藏");
    }
}
