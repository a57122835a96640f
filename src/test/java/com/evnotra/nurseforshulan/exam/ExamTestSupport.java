package com.evnotra.nurseforshulan.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.testing.LoginHelper;
import com.evnotra.nurseforshulan.testing.StubServer;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Shared steps of the exam tests: a signed-in nurse, text of views, rows of list adapters. */
final class ExamTestSupport {
    private ExamTestSupport() {
    }

    /** Starts the stand-in with fresh data and logs the nurse in as the app does. */
    static void signIn(String mobile, String password) throws Exception {
        StubServer.start();
        StubServer.reset();
        LoginHelper.as(mobile, password);
    }

    /** The screen the activity started last, checked to be the one expected. */
    static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view the list's own adapter makes for a row (clicks on it reach the adapter). */
    static View row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(Activity activity, int listId, int position) {
        return ((TextView) row(activity, listId, position).findViewById(R.id.tv_row_text)).getText().toString();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the positive button of the dialog on screen and returns its message. */
    static String confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String msg = ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString();
        dialog.findViewById(R.id.dialog_positive).performClick();
        return msg;
    }
}
