package com.evnotra.nurseforshulan.annotation;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.google.common.collect.ImmutableMap;

/**
 * Reads a screen's annotations: a screen with @ActionLog is logged as browsed under its id.
 */
public class AnnotationScanner {
    /** The target is a screen or a support fragment. */
    public static void inject(Object target) {
        ActionLog log = target.getClass().getAnnotation(ActionLog.class);
        if (log != null) {
            Context context = target instanceof Fragment ? ((Fragment) target).getActivity() : (Context) target;
            AliyunLogUtil.sendBrowseActionLog(context, "317hu_android_browse_action", "bz_317hu_prod_app_browse_action",
                    ImmutableMap.of("currentId", log.currentId(), "page", target.getClass().getSimpleName()));
        }
    }
}
