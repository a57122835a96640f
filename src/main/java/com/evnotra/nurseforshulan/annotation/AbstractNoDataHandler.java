/*
 * Shows and removes the empty-state view that a screen's or fragment's @NoData describes. show
 * inflates view_no_data with the annotation's picture and text into the host's content and, when a
 * refresh method is named, makes a tap hide the view and call that method by reflection. rootOf
 * picks the container for both show and hide, and the no_data_view id lets show skip a second copy
 * and lets hide find it.
 */
package com.evnotra.nurseforshulan.annotation;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;

import java.lang.reflect.Method;

/**
 * The empty state that a screen's (or fragment's) @NoData describes.
 */
public abstract class AbstractNoDataHandler {
    public static class ViewHelper {
        /** Shows the empty view over the host's content; a tap on it calls the host's refreshMethod. */
        public static void show(final Object host) {
            final NoData noData = host.getClass().getAnnotation(NoData.class);
            ViewGroup root = rootOf(host);
            // Does nothing for a host without @NoData, one whose view is not yet made, or one that
            // already shows the empty view, so repeated calls add it only once.
            if (noData == null || root == null || root.findViewById(R.id.no_data_view) != null) {
                return;
            }
            // Inflated with the root for layout params but not attached, so the addView below is
            // the only place it joins the tree.
            View view = LayoutInflater.from(root.getContext()).inflate(R.layout.view_no_data, root, false);
            ((ImageView) view.findViewById(R.id.no_data_image)).setImageResource(noData.drawable());
            ((TextView) view.findViewById(R.id.no_data_tips)).setText(noData.tips());
            // With the default empty name the view takes no taps.
            if (!noData.refreshMethod().isEmpty()) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty view is removed before the refresh runs, so a refresh that
                        // finds no data again can call show and add it back.
                        hide(host);
                        try {
                            // getDeclaredMethod finds only a no-argument method declared on the
                            // host's own class, not one inherited from a superclass; setAccessible
                            // lets it be private.
                            Method method = host.getClass().getDeclaredMethod(noData.refreshMethod());
                            method.setAccessible(true);
                            method.invoke(host);
                        } catch (ReflectiveOperationException e) {
                            // A missing or failing method is only printed; the empty view stays
                            // hidden.
                            e.printStackTrace();
                        }
                    }
                });
            }
            root.addView(view);
        }

        /**
         * Safe to call when nothing is shown: a missing root or view means no change.
         */
        public static void hide(Object host) {
            ViewGroup root = rootOf(host);
            View view = root == null ? null : root.findViewById(R.id.no_data_view);
            if (view != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        /** The view the empty state goes into: a screen's content, or a fragment's root view. */
        private static ViewGroup rootOf(Object host) {
            // A screen uses its base_content container when its layout has one, and the window's
            // standard content view otherwise.
            if (host instanceof Activity) {
                Activity activity = (Activity) host;
                View content = activity.findViewById(R.id.base_content);
                return (ViewGroup) (content != null ? content : activity.findViewById(android.R.id.content));
            }
            // A fragment whose view is not yet made, or is not a ViewGroup, yields null, which
            // makes show and hide do nothing.
            View view = ((Fragment) host).getView();
            return view instanceof ViewGroup ? (ViewGroup) view : null;
        }
    }
}
