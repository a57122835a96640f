/*
 * Adds nothing to PushMessageAdapter: same binding, unread dot, detail click and markRead.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.app.Activity;

import com.evnotra.nurseforshulan.vo.BusinessReceivePushMessage;

import java.util.List;

public class MessageTestAdapter extends PushMessageAdapter {
    public MessageTestAdapter(Activity activity, List<BusinessReceivePushMessage> data) {
        super(activity, data);
    }
}
