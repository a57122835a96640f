/*
 * Runs AnnotationScanner.inject on each instance every time the fragment starts, after the
 * framework's own onStart has finished.
 */
package com.evnotra.nurseforshulan.fragment;

import android.support.v4.app.Fragment;

import com.evnotra.nurseforshulan.annotation.AnnotationScanner;

public class BaseFragment extends Fragment {


	@Override
	public void onStart() {
		super.onStart();
		AnnotationScanner.inject(this);
	}

}
