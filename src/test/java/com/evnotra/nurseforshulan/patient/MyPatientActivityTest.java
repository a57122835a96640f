/*
 * Robolectric tests for the patient tab of the logged-in home, with StubServer answering every
 * request the list makes. Each test caches a nurse login through PatientTestSupport, opens
 * MainActivity on its patient tab and then drives the XListView. The helpers reach the list's
 * SendingMsgAdapter through the HeaderViewListAdapter wrapper, read the private footer by
 * reflection and fake a pull-down with two touch events. StubServer.waitFor holds each test until
 * an asynchronous response has reached the views, so the assertions only run after that.
 */
package com.evnotra.nurseforshulan.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.AlreadyOutPatientActivity;
import com.evnotra.nurseforshulan.activity.MyPatientActivity;
import com.evnotra.nurseforshulan.activity.PatientInActivity;
import com.evnotra.nurseforshulan.activity.PushCourseActivity;
import com.evnotra.nurseforshulan.adapter.SendingMsgAdapter;
import com.evnotra.nurseforshulan.testing.RealTabShadows;
import com.evnotra.nurseforshulan.testing.ShadowLocalActivityManagerForTabs;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The patient tab lists the nurse's patients and opens each kind. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
        RealTabShadows.RealTabSpec.class, ShadowLocalActivityManagerForTabs.class})
public class MyPatientActivityTest {
    // Runs before each test, so StubServer is running and reset before the first activity sends a
    // request.
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    // Returns null while the list has no adapter yet, which is why every waitFor condition checks
    // for null before calling getCount.
    private static SendingMsgAdapter adapterOf(XListView list) {
        HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
        return wrapper == null ? null : (SendingMsgAdapter) wrapper.getWrappedAdapter();
    }

    // The footer is a private XListView field, so a rename makes getDeclaredField throw
    // NoSuchFieldException and fails every test that clicks or checks it.
    private static View footerOf(XListView list) throws Exception {
        Field footer = XListView.class.getDeclaredField("footer");
        footer.setAccessible(true);
        return (View) footer.get(list);
    }

    // Sends only a DOWN at y=10 and an UP at y=400, 300 ms apart at the same x, with no MOVE in
    // between. The refresh assertions depend on this 390-pixel downward gesture being enough to
    // trigger the list's refresh.
    private static void pullDown(XListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    // One session covers paging to the end, refreshing and then opening both kinds of patient. The
    // steps must run in this order because each one asserts on the state the previous one left.
    @Test
    public void pagesRefreshesAndOpensInpatientOrDischargedPatient() throws Exception {
        PatientTestSupport.loginNurse(1001, 1);
        MyPatientActivity activity = PatientTestSupport.openPatientTab();
        XListView list = activity.findViewById(com.evnotra.nurseforshulan.cf1.R.id.x_list_view);
        StubServer.waitFor(() -> adapterOf(list) != null && adapterOf(list).getCount() == 10);
        // This adapter instance is kept so that the refresh check can prove a new adapter was
        // built rather than this one being reused.
        SendingMsgAdapter firstPage = adapterOf(list);

        footerOf(list).performClick();                       // load more: page 2 holds the last 2
        // The count goes from 10 to 12 rather than to 2, so the second page is appended to the
        // rows that are already there.
        StubServer.waitFor(() -> adapterOf(list).getCount() == 12);
        footerOf(list).performClick();                       // page 3 is empty
        // An empty page shows no new rows, so the test waits for this toast text instead, and then
        // expects the footer to be hidden.
        StubServer.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, footerOf(list).getVisibility());

        pullDown(list);                                      // refresh rebuilds from page 1
        // Both conditions are needed: a different adapter that holds 10 rows shows that the 12
        // loaded rows were dropped and page 1 was fetched again.
        StubServer.waitFor(() -> adapterOf(list) != firstPage && adapterOf(list).getCount() == 10);
        // A visible footer again means the refresh cleared the end-of-data state that the empty
        // page had set.
        assertEquals(View.VISIBLE, footerOf(list).getVisibility());

        list.performItemClick(null, 1, 0);                   // newest admission: 张三, in hospital
        // getNextStartedActivity removes the intent it returns, so the later call for the second
        // click sees only that click's intent.
        Intent in = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatientInActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("张三", in.getStringExtra("patientName"));
        assertEquals("12床", in.getStringExtra("bedName"));
        assertEquals("ZY20240001", in.getStringExtra("medicalRecordNumber"));
        assertEquals("2024-05-20 09:30", in.getStringExtra("inhospitalDateStr"));
        assertEquals(9001L, in.getLongExtra("patientInhospitalId", 0));
        // The detail screen is built from the same intent, so the checks below show that the
        // extras reach its views.
        PatientInActivity detail = Robolectric.buildActivity(PatientInActivity.class, in).setup().get();
        assertEquals("住院号：ZY20240001", ((TextView) detail.findViewById(R.id.tv_record_no)).getText().toString());
        // The expected day count comes from the intent's own extra, so the test does not depend on
        // the current date. A missing extra would show up as -1 in the expected text.
        assertEquals("住院第" + in.getLongExtra("inhospitalDay", -1) + "天",
                ((TextView) detail.findViewById(R.id.tv_in_state)).getText().toString());

        list.performItemClick(null, 2, 0);                   // 李四 was discharged
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlreadyOutPatientActivity.class.getName(), out.getComponent().getClassName());
        assertEquals(9002L, out.getLongExtra("patientInhospitalId", 0));
        AlreadyOutPatientActivity gone = Robolectric.buildActivity(AlreadyOutPatientActivity.class, out).setup().get();
        assertEquals("李四", ((TextView) gone.findViewById(R.id.tv_patient_name)).getText().toString());
        gone.getRightTextView().performClick();                // 推送课程 for 李四 (PushCourseTest goes on from 张三's)
        Intent push = shadowOf(gone).getNextStartedActivity();
        assertEquals(PushCourseActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(9002L, push.getLongExtra("patientInhospitalId", 0));
        // With rows loaded, the empty-state view is not in the hierarchy at all.
        assertNull(activity.findViewById(R.id.no_data_view));
    }

    @Test
    public void aFailedLoadMoreKeepsTheListAndAsksForTheSamePageAgain() throws Exception {
        PatientTestSupport.loginNurse(1001, 1);
        MyPatientActivity activity = PatientTestSupport.openPatientTab();
        XListView list = activity.findViewById(com.evnotra.nurseforshulan.cf1.R.id.x_list_view);
        StubServer.waitFor(() -> adapterOf(list) != null && adapterOf(list).getCount() == 10);
        // With the server stopped, the next load-more request fails.
        StubServer.stop();
        footerOf(list).performClick();                       // page 2 fails
        // Waits until the most recent dialog has closed, which marks the end of the failed
        // request.
        StubServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        StubServer.start();
        // A failed page does not replace the loaded list with the empty state.
        assertNull(activity.findViewById(R.id.no_data_view));
        footerOf(list).performClick();                       // page 2 again: the last 2 patients
        // Reaching 12 shows the retry asked for page 2 again. Page 3 is empty in the first test,
        // so asking for it would have left the count at 10.
        StubServer.waitFor(() -> adapterOf(list).getCount() == 12);
    }

    @Test
    public void aNurseWithoutPatientsSeesTheEmptyStateAndNoLoadMore() throws Exception {
        // Nurse 1003 gets an empty first page from StubServer.
        PatientTestSupport.loginNurse(1003, 1);
        MyPatientActivity activity = PatientTestSupport.openPatientTab();
        XListView list = activity.findViewById(com.evnotra.nurseforshulan.cf1.R.id.x_list_view);
        // The wait is only for an adapter to appear, because here the expected count is 0.
        StubServer.waitFor(() -> adapterOf(list) != null);
        assertEquals(0, adapterOf(list).getCount());
        View empty = activity.findViewById(R.id.no_data_view);
        assertNotNull(empty);
        assertEquals("暂无数据", ((TextView) empty.findViewById(R.id.no_data_tips)).getText().toString());
        // The footer stays hidden when the first page is empty, so there is no load-more.
        assertEquals(View.GONE, footerOf(list).getVisibility());
    }
}
