/*
 * Placeholder screen with no content; PlainTitledActivity shows only the title given here.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class MyAccountGoldDetailActivity extends PlainTitledActivity {
    public MyAccountGoldDetailActivity() {
        super("我的余额");
    }
}
