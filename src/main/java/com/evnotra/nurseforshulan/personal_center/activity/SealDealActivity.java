/*
 * Loads seal_deal.html into the shared web view layout. The file name is appended with no
 * separator to Constants.GET_IMAGE_PREFIX. The title comes from string resources; nothing else on
 * the screen is set.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.Constants;

/** The user agreement, a page on the server. */
public class SealDealActivity extends BaseActivity {
    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
        setTitle(getString(R.string.seal_deal_title));
        ((WebView) findViewById(R.id.web_view)).loadUrl(Constants.GET_IMAGE_PREFIX + "seal_deal.html");
    }
}
