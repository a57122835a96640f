package com.evnotra.nurseforshulan.activity;

import android.app.TabActivity;

import com.jauker.widget.BadgeView;

/**
 * Placeholder until the lead's logged-in home lands: only the statics the tabs read.
 */
public class MainActivity extends TabActivity {
    public static MainActivity MAIN_ACTIVITY;
    public static BadgeView badgeHome;
}
