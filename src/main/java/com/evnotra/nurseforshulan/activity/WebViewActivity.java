/*
 * Loads a page into a JavaScript-enabled WebView during setUpUI, reading the title, the address
 * and the back flag from the launching bundle. The stored flag later lets onBackPressed choose
 * between stepping back in the page history and closing the screen.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnotra.nurseforshulan.R;

/**
 * Shows the page at the "webUrl" extra under the "title" extra; with "goBackEnable" back steps
 * through the page's history first.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private boolean goBackEnable;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links the page follows load inside this view instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        Bundle bundle = getBundle();
        setTitle(bundle.getString("title", ""));
        goBackEnable = bundle.getBoolean("goBackEnable", false);
        webView.loadUrl(bundle.getString("webUrl"));
    }

    @Override
    public void onBackPressed() {
        // goBackEnable defaults to false, so without the extra, back always closes the screen,
        // even after the user has navigated.
        if (goBackEnable && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
