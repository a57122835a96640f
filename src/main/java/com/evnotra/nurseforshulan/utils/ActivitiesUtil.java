/*
 * Keeps activities in one static list shared by the whole process; add appends even a duplicate,
 * and remove drops only the first equal entry.
 */
package com.evnotra.nurseforshulan.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The screens that are open. */
public class ActivitiesUtil {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static void add(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static void remove(Activity activity) {
        ACTIVITIES.remove(activity);
    }
}
