/*
 * Starts activities by class, with optional Bundle extras or for a result, and animates a view's
 * visibility change with a fade or slide. setVisibility lets TransitionManager capture the scene
 * before the change, then runs the caller's callback on a timer equal to the duration rather than
 * on a transition listener.
 */
package com.evnotra.nurseforshulan.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evnotra.nurseforshulan.vo.enums.TransitionType;

/**
 * Starts screens and changes a view's visibility with a transition.
 */
public class TransitionUtil {
    public interface TransitionDoneTrigger {
        void exec();
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        activity.startActivity(new Intent(activity, cls).putExtras(bundle));
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        // The result comes back to the activity's onActivityResult with this requestCode.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls).putExtras(bundle), requestCode);
    }

    /** Sets the view's visibility with the given transition and calls the trigger once it has run. */
    public static void setVisibility(ViewGroup root, View view, int visibility, TransitionType type, int duration,
                                     final TransitionDoneTrigger trigger) {
        // Every type other than FADE slides; SLIDE_LEFT slides from the start edge, and any other
        // value slides from the end edge.
        Transition transition = type == TransitionType.FADE ? new Fade()
                : new Slide(type == TransitionType.SLIDE_LEFT ? Gravity.START : Gravity.END);
        transition.setDuration(duration);
        // Must come before setVisibility: it records root's current state and animates the next
        // change from it, so a change made earlier would not be animated.
        TransitionManager.beginDelayedTransition(root, transition);
        view.setVisibility(visibility);
        // The trigger runs duration milliseconds later on root's message queue, independent of the
        // transition itself; with 300 it fires about 300 ms after the change starts.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                trigger.exec();
            }
        }, duration);
    }
}
