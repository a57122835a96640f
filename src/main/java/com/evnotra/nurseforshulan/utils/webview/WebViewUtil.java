package com.evnotra.nurseforshulan.utils.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

/**
 * The native side of the article pages' scripts (assets/call-video.min.js).
 */
public class WebViewUtil {

    /** The "dealJsListner" bridge for an article page; title and url name the page, if known. */
    public static Object getJavaScriptInterface(Activity activity, String title, String url) {
        return new JsInterface(activity);
    }

    public static class JsInterface {
        private Activity activity;

        JsInterface(Activity activity) {
            this.activity = activity;
        }

        /** A video of the article body is played in the app's player. */
        @JavascriptInterface
        public void playVideo(String videoUrl) {
            Bundle bundle = new Bundle();
            bundle.putString("videoPath", videoUrl);
            TransitionUtil.startActivity(activity, NEVideoPlayerActivity.class, bundle);
        }
    }
}
