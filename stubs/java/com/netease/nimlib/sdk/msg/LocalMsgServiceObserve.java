// Stand-in for the NetEase NIM SDK (not served by any registry): only the members this app calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The MsgServiceObserve that NIMClient hands out. No IM server is reached: it keeps the registered
 * observers, which a test can read and call with messages.
 */
public final class LocalMsgServiceObserve implements MsgServiceObserve {

    private final List<Observer<List<IMMessage>>> receiveMessageObservers = new ArrayList<>();

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            if (!receiveMessageObservers.contains(observer)) {
                receiveMessageObservers.add(observer);
            }
        } else {
            receiveMessageObservers.remove(observer);
        }
    }

    public List<Observer<List<IMMessage>>> getReceiveMessageObservers() {
        return Collections.unmodifiableList(receiveMessageObservers);
    }
}
