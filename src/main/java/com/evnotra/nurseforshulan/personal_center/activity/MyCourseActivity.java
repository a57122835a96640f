/*
 * The 我的课程 screen: its fixed title over each intent extra, one per line.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class MyCourseActivity extends PlainTitledActivity {
    public MyCourseActivity() {
        super("我的课程");
    }
}
