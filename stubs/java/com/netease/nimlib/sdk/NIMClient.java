// Stand-in for the NetEase NIM SDK (not served by any registry): only the members this app calls.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.LocalMsgServiceObserve;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

public final class NIMClient {

    private static final MsgServiceObserve MSG_SERVICE_OBSERVE = new LocalMsgServiceObserve();

    private NIMClient() {
    }

    /**
     * The one instance of the asked service; only MsgServiceObserve is provided.
     */
    public static <T> T getService(Class<T> clazz) {
        if (clazz == MsgServiceObserve.class) {
            return clazz.cast(MSG_SERVICE_OBSERVE);
        }
        throw new IllegalArgumentException("no stand-in for " + clazz.getName());
    }
}
