/*
 * Another PlainTitledActivity that differs from its parent only in the fixed title.
 */
package com.evnotra.nurseforshulan.activity.translucent;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class TranslucentUnbindHospitalActivity extends PlainTitledActivity {
    public TranslucentUnbindHospitalActivity() {
        super("未绑定医院");
    }
}
