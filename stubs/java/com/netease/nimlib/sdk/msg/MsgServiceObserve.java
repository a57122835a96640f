// Stand-in for the NetEase NIM SDK (not served by any registry): only the members this app calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgServiceObserve {
    /**
     * register true adds the observer of incoming messages, false removes it.
     */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);
}
