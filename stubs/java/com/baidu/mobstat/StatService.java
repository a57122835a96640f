// Stand-in for the Baidu Mobile Statistics SDK (not served by any registry): only the members this app calls.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Statistics are a remote service that is not rebuilt here: page visits are only logged.
 */
public final class StatService {

    private static final String TAG = "StatService";

    private StatService() {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }
}
