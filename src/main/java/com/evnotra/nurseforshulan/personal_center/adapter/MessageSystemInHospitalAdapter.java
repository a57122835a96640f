/*
 * Adds nothing to PushMessageAdapter: these rows get the same binding, unread dot, detail click
 * and markRead.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.app.Activity;

import com.evnotra.nurseforshulan.vo.BusinessReceivePushMessage;

import java.util.List;

public class MessageSystemInHospitalAdapter extends PushMessageAdapter {
    public MessageSystemInHospitalAdapter(Activity activity, List<BusinessReceivePushMessage> data) {
        super(activity, data);
    }
}
