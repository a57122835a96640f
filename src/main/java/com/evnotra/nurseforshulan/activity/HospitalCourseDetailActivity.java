package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.evnotra.nurseforshulan.R;

/**
 * A hospital course's page: the title and the web page the caller hands in (webUrl).
 */
public class HospitalCourseDetailActivity extends BaseActivity {

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hospital_course_detail);
		setTitle(getBundle().getString("title", ""));
		WebView webView = findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getBundle().getString("webUrl", ""));
	}
}
