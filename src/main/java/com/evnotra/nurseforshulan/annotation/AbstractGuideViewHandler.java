/*
 * Overlays a screen with the guide pictures named by its @GuideView until the user taps through
 * them. show adds a full-window ImageView to the decor view unless the screen's class name is
 * already among the cached guided screens. Each tap advances to the next picture; the tap after
 * the last one removes the overlay and saves the class name so the guide is not shown again.
 */
package com.evnotra.nurseforshulan.annotation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.vo.KeyValueVO;

/**
 * The guide pictures that a screen's @GuideView names, shown over it once: each tap shows the
 * next one, and after the last the screen is marked as guided.
 */
public abstract class AbstractGuideViewHandler {
    public static class ViewHelper {
        public static void show(final Activity activity) {
            // The class name is the key under which the screen is recorded as guided.
            final GuideView guide = activity.getClass().getAnnotation(GuideView.class);
            final String key = activity.getClass().getName();
            // A screen without the annotation, or with an empty drawables list, gets no overlay.
            if (guide == null || guide.drawables().length == 0) {
                return;
            }
            // Any cached entry whose key matches means this screen was guided before; the value
            // stored with it is not checked.
            for (KeyValueVO item : CacheUtil.getFunctionGuideFirst()) {
                if (key.equals(item.getKey())) {
                    return;
                }
            }
            // Adding to the decor view puts the overlay above the title bar as well as the
            // content.
            final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            final ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(guide.drawables()[0]);
            image.setOnClickListener(new View.OnClickListener() {
                // The counter lives in this listener, so each overlay tracks its own position.
                private int index = 0;

                @Override
                public void onClick(View v) {
                    // With three drawables, taps one and two show pictures 1 and 2; tap three
                    // reaches 3, which is past the end, so the overlay goes away.
                    index++;
                    if (index < guide.drawables().length) {
                        image.setImageResource(guide.drawables()[index]);
                        return;
                    }
                    root.removeView(image);
                    KeyValueVO seen = new KeyValueVO();
                    seen.setKey(key);
                    seen.setValue("true");
                    CacheUtil.saveFunctionGuideFirst(seen);
                }
            });
            root.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
