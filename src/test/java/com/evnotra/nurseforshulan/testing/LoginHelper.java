package com.evnotra.nurseforshulan.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.LoginPasswordActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Logs a nurse in as the app does: LoginPasswordActivity sends passport.login to the stand-in and
 * caches the account, token, login state and login name. Call after StubServer.start()/reset().
 */
public final class LoginHelper {
    private LoginHelper() {
    }

    /** Returns the login screen, which has opened MainActivity. */
    public static LoginPasswordActivity as(String mobile, String password) {
        LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_mobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.edt_password)).setText(password);
        final int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btn_login).performClick();
        StubServer.waitFor(() -> CacheUtil.getLoginState() || ShadowToast.shownToastCount() > toasts);
        if (!CacheUtil.getLoginState()) {
            fail("login of " + mobile + " refused: " + ShadowToast.getTextOfLatestToast());
        }
        // the screen fades out for 600 ms before it opens MainActivity; that start is taken off the queue
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        StubServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        return screen;
    }
}
