/*
 * A plain titled screen showing the education courses under "宣教课程".
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import com.evnotra.nurseforshulan.activity.PlainTitledActivity;

public class EducationCourseForMyActivity extends PlainTitledActivity {
    public EducationCourseForMyActivity() {
        super("宣教课程");
    }
}
