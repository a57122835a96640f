package com.evnotra.nurseforshulan.receiver.jpush;

import android.app.Activity;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.utils.CacheUtil;

/**
 * The push service's side of the app. The push service itself is not part of this build, so the
 * registration is only written to the log.
 */
public class MyReceiver {
    public static void sendJPushInfo(Activity activity) {
        LogUtils.e("push registration " + CacheUtil.getJPushRegistrationId() + " for user " + CacheUtil.getUserId());
    }
}
