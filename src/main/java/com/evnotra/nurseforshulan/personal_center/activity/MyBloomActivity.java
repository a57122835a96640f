/*
 * Placeholder screen with no content; PlainTitledActivity shows only this title.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class MyBloomActivity extends PlainTitledActivity {
    public MyBloomActivity() {
        super("我的鲜花");
    }
}
