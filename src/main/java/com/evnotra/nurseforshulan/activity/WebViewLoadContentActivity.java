/*
 * Builds a JavaScript-enabled WebView in setUpUI and fills it from the launch bundle, preferring a
 * page address over inline HTML.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;

/**
 * Shows a titled web page: the "url" extra is loaded, else the HTML of the "content" extra.
 */
public class WebViewLoadContentActivity extends BaseActivity {
    protected WebView webView;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(getLayoutInflater().inflate(R.layout.activity_web_view, null));
        setTitle(getBundle().getString("title", ""));
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getBundle().getString("url");
        // A missing or empty url falls through to the HTML branch; content defaults to an empty
        // string, which gives a blank page.
        if (!BaseUtil.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            // With no base URL, relative links inside the HTML have no site to resolve against.
            webView.loadDataWithBaseURL(null, getBundle().getString("content", ""), "text/html", "utf-8", null);
        }
    }
}
