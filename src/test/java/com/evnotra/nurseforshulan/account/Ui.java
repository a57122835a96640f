package com.evnotra.nurseforshulan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnotra.nurseforshulan.testing.StubServer;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Small steps the account tests share. */
final class Ui {
    private Ui() {
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks and waits until a toast shows; returns its text. */
    static String clickForToast(Activity a, int id) {
        int before = ShadowToast.shownToastCount();
        click(a, id);
        StubServer.waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and waits until the screen starts another; returns that intent, checking its class and that the manifest declares it. */
    static Intent clickForScreen(Activity a, int id, Class<?> expected) {
        click(a, id);
        return nextScreen(a, expected);
    }

    static Intent nextScreen(Activity a, Class<?> expected) {
        StubServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertNotNull("not in the manifest: " + expected.getName(), a.getPackageManager().resolveActivity(next, 0));
        return next;
    }

    /** The last code the stand-in issued to the mobile (what the nurse reads in the SMS). */
    static String code(String mobile) throws IOException {
        String code = JSON.parseObject(StubServer.fetch("/_codes?mobile=" + mobile)).getJSONObject("data").getString("code");
        assertNotNull("no code for " + mobile, code);
        return code;
    }
}
