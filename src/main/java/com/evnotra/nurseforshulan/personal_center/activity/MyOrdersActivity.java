/*
 * The 我的订单 screen shows only its title and the extras its caller passes.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class MyOrdersActivity extends PlainTitledActivity {
    public MyOrdersActivity() {
        super("我的订单");
    }
}
