// Stand-in for the Baidu Push SDK (not served by any registry): only the members this app calls.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Push is a remote service that is not rebuilt here: starting it is only logged.
 */
public final class PushManager {

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("PushManager", "startWork loginType=" + loginType + " apiKey=" + apiKey);
    }
}
