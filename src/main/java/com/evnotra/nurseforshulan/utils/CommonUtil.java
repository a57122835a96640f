/*
 * Static helpers that read the app version and a device id, colour the status bar and convert dp
 * to pixels; only getDeviceId keeps state, through CacheUtil.
 */
package com.evnotra.nurseforshulan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class CommonUtil {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found yields "" rather than an exception.
            return "";
        }
    }

    /** The device's Android id, or a UUID made once and kept. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When the system gives no id (null, "" or "null" per BaseUtil.isEmpty), a UUID cached by
        // an earlier call is reused; otherwise a new one is made and saved, so later calls return
        // the same value while the cache keeps it.
        if (BaseUtil.isEmpty(id)) {
            id = CacheUtil.getFakeUuid();
            if (BaseUtil.isEmpty(id)) {
                id = java.util.UUID.randomUUID().toString();
                CacheUtil.saveFakeUuid(id);
            }
        }
        return id;
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as BaseUtil.dip2px, but takes fractional dp: 1.5 dp at density 2 gives 3.0
        // + 0.5 = 3.5, so 3.
        return (int) (dpValue * scale + 0.5f);
    }
}
