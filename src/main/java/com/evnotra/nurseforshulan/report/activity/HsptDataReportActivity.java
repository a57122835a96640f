/*
 * Placeholder report screen; PlainTitledActivity shows only the title given here.
 */
package com.evnotra.nurseforshulan.report.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class HsptDataReportActivity extends PlainTitledActivity {
    public HsptDataReportActivity() {
        super("医院数据报告");
    }
}
