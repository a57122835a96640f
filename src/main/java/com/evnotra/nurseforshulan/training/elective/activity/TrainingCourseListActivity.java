package com.evnotra.nurseforshulan.training.elective.activity;

import android.os.Bundle;

import com.evnotra.nurseforshulan.activity.BaseActivity;

/**
 * A hospital's training courses: shows the title its caller hands in.
 */
public class TrainingCourseListActivity extends BaseActivity {

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setTitle(getBundle().getString("title", ""));
	}
}
