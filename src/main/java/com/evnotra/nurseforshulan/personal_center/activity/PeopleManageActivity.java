/*
 * The 人员管理 screen: its fixed title, then each value the starting intent carried, one per line.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class PeopleManageActivity extends PlainTitledActivity {
    public PeopleManageActivity() {
        super("人员管理");
    }
}
