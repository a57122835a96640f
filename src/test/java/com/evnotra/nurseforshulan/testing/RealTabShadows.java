package com.evnotra.nurseforshulan.testing;

import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in ShadowTabActivity/ShadowTabHost fake the tab machinery (getTabHost() returns a
 * detached new TabHost, addTab only records specs, no child activity is started). Registering these empty
 * shadows via @Config(shadows=...) replaces them, so the real framework code runs.
 */
public final class RealTabShadows {
    private RealTabShadows() {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}
}
