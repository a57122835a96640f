/*
 * A screen whose whole behaviour comes from PlainTitledActivity, given only a fixed title.
 */
package com.evnotra.nurseforshulan.activity.translucent;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class TranslucentQuanquanQRCodeActivity extends PlainTitledActivity {
    public TranslucentQuanquanQRCodeActivity() {
        super("扫一扫");
    }
}
