/*
 * Launches the activity that the manifest marks as launcher and clicks through the permission gate
 * with StartChainTest.grantAsAsked. It then follows the chain by building each activity the
 * previous screen started, and prints every screen's visible texts. The chain ends in a
 * TabActivity, whose current tab must have loaded texts and must be HomeMainActivityNew.
 */
package com.evnotra.nurseforshulan.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeMainActivityNew;
import com.evnotra.nurseforshulan.activity.PermissionRequestActivity;
import com.evnotra.nurseforshulan.testing.RealTabShadows;
import com.evnotra.nurseforshulan.testing.ShadowLocalActivityManagerForTabs;
import com.evnotra.nurseforshulan.testing.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): starts the stand-in, launches the manifest's launcher, grants
 * the permissions as a user would, waits out the splash and prints each screen reached with the
 * texts it shows, down to the discovery home with the stand-in's categories.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
        RealTabShadows.RealTabSpec.class, ShadowLocalActivityManagerForTabs.class})
public class StartAppTest {
    @Test
    public void startTheAppFromItsLauncher() throws Exception {
        StubServer.start();
        StubServer.reset();
        // Matches only this package's MAIN/LAUNCHER activities. The first result is used, so with
        // several launchers the package manager's order decides which one starts.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);

        Activity screen = Robolectric.buildActivity(
                Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        show(screen);
        // The chain assumes the launcher is the permission gate. The cast on the next line throws
        // ClassCastException if it is not.
        screen.findViewById(R.id.tv_confirm).performClick();
        StartChainTest.grantAsAsked((PermissionRequestActivity) screen);
        // Three hops from the gate: each pops the intent the previous screen started and builds
        // it. Idling 3 seconds lets timed starts, such as the splash countdown, fire before the
        // next hop reads its intent.
        for (int step = 0; step < 3; step++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            show(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // The last screen reached must be a TabActivity. The screen checked is its current
        // embedded activity, not the tab host.
        Activity tab = ((android.app.TabActivity) screen).getLocalActivityManager().getCurrentActivity();
        // Any visible text in the tab means its first response has been rendered. The extra second
        // of idling lets remaining posted work settle before the print.
        StubServer.waitFor(() -> !texts(tab.getWindow().getDecorView()).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(tab);
        assertTrue(tab instanceof HomeMainActivityNew);
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
    }

    // Walks the tree depth-first and stops at any view that is not VISIBLE, so GONE and INVISIBLE
    // subtrees add nothing. Empty TextViews are skipped, and text is returned in child order.
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
