/*
 * Placeholder screen with no content; PlainTitledActivity shows only the title given here.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class MyAttentionActivity extends PlainTitledActivity {
    public MyAttentionActivity() {
        super("我的关注");
    }
}
