/*
 * Placeholder report screen; PlainTitledActivity shows only this title.
 */
package com.evnotra.nurseforshulan.report.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class MyDataReportActivity extends PlainTitledActivity {
    public MyDataReportActivity() {
        super("我的数据报告");
    }
}
