/*
 * Placeholder screen with no content; PlainTitledActivity shows only the title given here.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class MyAccountPointDetailActivity extends PlainTitledActivity {
    public MyAccountPointDetailActivity() {
        super("我的积分");
    }
}
