package com.evnotra.nurseforshulan.utils.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

import java.util.UUID;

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
        /** Handed to the page the app renders only; a frame of another site cannot read it. */
        public final String key = UUID.randomUUID().toString();

        JsInterface(Activity activity) {
            this.activity = activity;
        }

        /** A video of the article body is played in the app's player; a call without the page's key is ignored. */
        @JavascriptInterface
        public void playVideo(String key, String videoUrl) {
            if (!this.key.equals(key)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("videoPath", videoUrl);
            TransitionUtil.startActivity(activity, NEVideoPlayerActivity.class, bundle);
        }
    }
}
