/*
 * Base for the home course fragments: it stores the host HomeCourseActivity in onCreate and holds
 * a root view for subclasses to fill.
 */
package com.evnotra.nurseforshulan.fragment;

import android.os.Bundle;
import android.view.View;

import com.evnotra.nurseforshulan.activity.HomeCourseActivity;

public class HomeCourseBaseFragment extends BaseFragment {
	protected HomeCourseActivity activity;
	protected View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a HomeCourseActivity; this runs before onCreateView, so subclasses can
		// use activity when building views.
		this.activity = (HomeCourseActivity) getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
