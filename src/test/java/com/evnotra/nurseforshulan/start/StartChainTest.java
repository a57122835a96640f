/*
 * Robolectric tests of the start chain: the PermissionRequestActivity gate, the
 * OpenScreenAdvtiseActivity splash, and the logged-in MainActivity and logged-out MainMockActivity
 * homes. Permission requests are answered through grantAsAsked, which StartAppTest reuses. The
 * splash timing is driven by idling the main looper for set durations. The home tests read the
 * static fields the homes set and post to the default EventBus.
 */
package com.evnotra.nurseforshulan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeMainActivityNew;
import com.evnotra.nurseforshulan.activity.LoginPasswordActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.MainMockActivity;
import com.evnotra.nurseforshulan.activity.OpenScreenAdvtiseActivity;
import com.evnotra.nurseforshulan.activity.PermissionRequestActivity;
import com.evnotra.nurseforshulan.testing.RealTabShadows;
import com.evnotra.nurseforshulan.testing.ShadowLocalActivityManagerForTabs;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.vo.WebAccountVO;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start chain: permission gate, splash, and the two homes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
        RealTabShadows.RealTabSpec.class, ShadowLocalActivityManagerForTabs.class})
public class StartChainTest {
    // The four permissions the gate test expects to end up granted. The straight-through test
    // grants all four before the gate is built.
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** Answers each permission request the activity makes as a user who allows it would. */
    static void grantAsAsked(PermissionRequestActivity gate) {
        Application app = RuntimeEnvironment.getApplication();
        // Holds the request answered last. getLastRequestedPermission keeps returning the same
        // object until the activity asks again, so seeing it a second time means no new request
        // was made and the loop ends.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest handled = null;
        // The loop is capped at eight rounds, so an activity that keeps asking cannot keep the
        // test looping.
        for (int i = 0; i < 8; i++) {
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
            if (asked == null || asked == handled) {
                return;
            }
            handled = asked;
            // Granting in the shadow application first makes checkSelfPermission agree with the
            // granted result passed to the callback.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    @Test
    public void theGateAsksForEachMissingPermissionThenOpensTheSplash() {
        PermissionRequestActivity gate = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        // The permission panel is visible before confirm is clicked, so the gate waits for the
        // user before asking.
        assertEquals(View.VISIBLE, gate.findViewById(R.id.rl_permit).getVisibility());
        gate.findViewById(R.id.tv_confirm).performClick();
        grantAsAsked(gate);
        for (String p : PERMISSIONS) {
            assertEquals(PackageManager.PERMISSION_GRANTED, gate.checkSelfPermission(p));
        }
        assertEquals(OpenScreenAdvtiseActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void aDenialOpensTheSettingsAndTheCrossCloses() {
        PermissionRequestActivity gate = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        // Calls the result callback directly with a denial of the first permission, with no click
        // beforehand. The next started intent must be the app-details settings screen.
        gate.onRequestPermissionsResult(2, new String[]{PERMISSIONS[0]}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(gate).getNextStartedActivity().getAction());
        gate.findViewById(R.id.iv_del).performClick();
        assertTrue(gate.isFinishing());
    }

    @Test
    public void withEveryPermissionGrantedTheGateGoesStraightOn() {
        // Granting before the gate is built means it has nothing to ask for and starts the splash
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        PermissionRequestActivity gate = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        assertEquals(OpenScreenAdvtiseActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSplashShowsItsImageCountsDownAndOpensTheHomeAfterThreeSeconds() {
        OpenScreenAdvtiseActivity splash = Robolectric.buildActivity(OpenScreenAdvtiseActivity.class).setup().get();
        // Waits for the splash image from StubServer, so the countdown is measured after the
        // content arrived.
        StubServer.waitFor(() -> ((android.widget.ImageView) splash.findViewById(R.id.iv_openScreenAd)).getDrawable() != null);
        Button skip = splash.findViewById(R.id.btn_Skip);
        // After 1.1 seconds the label should read one or two seconds left. The pattern accepts
        // both so that where the ticks fall does not matter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过 [12]s"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 1.1 plus 2.0 gives 3.1 seconds in total, just past the three-second mark at which the
        // home must open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashOpensNoHomeAfterwards() {
        ActivityController<OpenScreenAdvtiseActivity> c = Robolectric.buildActivity(OpenScreenAdvtiseActivity.class).setup();
        c.get().onBackPressed();
        // The activity is fully destroyed before time moves on, so idling 3.1 seconds checks that
        // no pending timer still starts the home.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void aFailedSplashRequestToastsAndSkipsAtOnce() throws Exception {
        // Stopping the server makes the splash request fail. The home must then open without any
        // idling of the looper.
        StubServer.stop();
        OpenScreenAdvtiseActivity splash = Robolectric.buildActivity(OpenScreenAdvtiseActivity.class).setup().get();
        StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theLoggedInHomeShowsFourTabsEachButtonSwitchingAndHighlighting() {
        WebAccountVO nurse = new WebAccountVO();
        nurse.setId(1001);
        // getHospital() is called before any hospital is set, so the test relies on a new
        // WebAccountVO already holding one.
        nurse.getHospital().setId(1);
        CacheUtil.saveUserInfo(nurse);
        CacheUtil.saveLoginState(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // mTabHost and the badge fields are static and are set by the home during setup.
        assertEquals(4, MainActivity.mTabHost.getTabWidget().getTabCount());
        assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof HomeMainActivityNew);
        home.findViewById(R.id.home_patient_layout).performClick();
        assertEquals("patient", MainActivity.mTabHost.getCurrentTabTag());
        // The clicked tab's label takes the selected colour.
        assertEquals(home.getResources().getColor(R.color.blue_font_selected),
                ((android.widget.TextView) home.findViewById(R.id.home_patient_tv)).getCurrentTextColor());
        home.findViewById(R.id.home_mine_iv).performClick();
        assertEquals("mine", MainActivity.mTabHost.getCurrentTabTag());
        assertTrue(MainActivity.badgeHome != null && MainActivity.MAIN_ACTIVITY == home);
        // Back on the logged-in home shows a dialog and does not finish the activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void withoutLoginTheHomeHandsOverToTheLoggedOutHome() {
        // Without a cached login, MainActivity only starts the logged-out home and finishes
        // itself.
        CacheUtil.saveLoginState(false);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainMockActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theLoggedOutHomeOpensOnDiscoveryAndSendsTheOtherTabsToLogin() {
        // The controller is kept so the activity can be destroyed once the test is done.
        org.robolectric.android.controller.ActivityController<MainMockActivity> controller =
                Robolectric.buildActivity(MainMockActivity.class).setup();
        MainMockActivity mock = controller.get();
        assertTrue(mock.getLocalActivityManager().getCurrentActivity() instanceof HomeMainActivityNew);
        // On the logged-out home, a tab other than discovery opens the password login screen
        // instead of switching tabs.
        mock.findViewById(R.id.home_train_layout).performClick();
        assertEquals(LoginPasswordActivity.class.getName(), shadowOf((Activity) mock).getNextStartedActivity().getComponent().getClassName());
        MainMockActivity.badgeHome.setVisibility(View.VISIBLE);
        // Posting Boolean.FALSE on the default EventBus hides the badge. This only works while the
        // activity is created and not yet destroyed.
        EventBus.getDefault().post(Boolean.FALSE);
        assertEquals(View.GONE, MainMockActivity.badgeHome.getVisibility());
        mock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming the exit dialog's positive button finishes the logged-out home.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(mock.isFinishing());
        controller.destroy();
    }
}
