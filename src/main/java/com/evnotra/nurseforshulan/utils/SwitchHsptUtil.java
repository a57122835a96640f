package com.evnotra.nurseforshulan.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.evnotra.nurseforshulan.vo.WebAccountVO;

/**
 * After a hospital switch: caches the account as it is in the new hospital, so later requests
 * carry its hospital id, and tells the open screens to reload the nurse info.
 */
public class SwitchHsptUtil {
    public static void updateUserInfo(Activity activity, WebAccountVO vo) {
        CacheUtil.saveUserInfo(vo);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("RELOAD_NURSE_INFO"));
    }
}
