/*
 * Opens the "url" extra in a WebView with JavaScript on, colours the title bar and title text from
 * the "navColor" and "titleColor" extras, and replaces the screen title with each page's title as
 * it arrives.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;

/**
 * The points mall: the signed "url" extra in a web page, its title bar in the "navColor" and
 * "titleColor" extras, titled by the page.
 */
public class CreditActivity extends BaseActivity {
    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
        Bundle bundle = getBundle();
        ((android.view.View) getTitleTV().getParent()).setBackgroundColor(Color.parseColor(bundle.getString("navColor", "#FEFEFE")));
        getTitleTV().setTextColor(Color.parseColor(bundle.getString("titleColor", "#424242")));
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Runs for each page loaded, so the title follows navigation.
                setTitle(title);
            }
        });
        // A missing "url" extra gives null here.
        webView.loadUrl(bundle.getString("url"));
    }
}
