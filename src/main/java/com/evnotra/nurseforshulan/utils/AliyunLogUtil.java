package com.evnotra.nurseforshulan.utils;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;

import java.util.Map;

/**
 * The app's usage logs (launch, exit, browse actions). The log service itself is not part of this
 * build: each record is written to the device log with its project and store.
 */
public class AliyunLogUtil {
    /** When the app was launched, in milliseconds. */
    public static final long APP_LAUNCH_TIME = System.currentTimeMillis();

    public static void sendSystemConfigLog(Context context, String project, String logStore, Map<String, String> params) {
        LogUtils.e(project + "/" + logStore + " " + params);
    }

    public static void sendBrowseActionLog(Context context, String project, String logStore, Map<String, String> params) {
        LogUtils.e(project + "/" + logStore + " " + params);
    }
}
