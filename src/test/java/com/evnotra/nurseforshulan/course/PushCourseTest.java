/*
 * Pushes courses to patient 9001 from the two-list push screen and from its search results. setUp
 * registers a LocalBroadcastManager receiver that records the two reload actions, so the tests can
 * check which reloads a push sends. pushed() asks StubServer for the patient's courses and
 * collects the ids marked as pushed, so results are checked on the server. next() waits for each
 * screen change, since a screen can start its next activity only after the server answers. The
 * tests cover select all and invert, pushing with nothing checked, and the per-department counts
 * with courses that cannot be picked.
 */
package com.evnotra.nurseforshulan.course;

import static com.evnotra.nurseforshulan.course.CourseTests.row;
import static com.evnotra.nurseforshulan.course.CourseTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HospitalCourseDetailActivity;
import com.evnotra.nurseforshulan.activity.PatientInActivity;
import com.evnotra.nurseforshulan.activity.PushCourseActivity;
import com.evnotra.nurseforshulan.activity.SearchCourseActivity;
import com.evnotra.nurseforshulan.activity.SearchCourseResultActivity;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceClass;
import com.evnotra.nurseforshulan.vo.GuidanceClassVO;
import com.evnotra.nurseforshulan.vo.vo_course.GuidanceClassDTO;
import com.google.common.collect.ImmutableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Pushing courses to patient 9001 (张三 → 推送课程): from the two-list push screen and through its search. */
@RunWith(RobolectricTestRunner.class)
public class PushCourseTest {
    /**
     * Filled by the receiver in the order actions arrive; each test starts with an empty list.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CourseTests.setUpNurse();
        IntentFilter filter = new IntentFilter("RELOAD_OUT_PATIENT_CLASSES");
        filter.addAction("RELOAD_IN_PATIENT_CLASSES");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    /** The ids of the courses pushed to patient 9001, as the stand-in keeps them. */
    private List<Long> pushed() {
        BaseResult r = CourseTests.call(true, "/care-nurse/guidance/class/list/forPush",
                ImmutableMap.of("patientInhospitalId", "9001"));
        List<Long> ids = new ArrayList<>();
        for (GuidanceClassDTO dept : r.toArray(GuidanceClassDTO.class)) {
            for (GuidanceClass c : dept.getGuidanceClassList()) {
                // isPushed 1 marks a pushed course. Ids are collected in department order and then
                // course order, as the server lists them.
                if (c.getIsPushed() == 1) {
                    ids.add(c.getId());
                }
            }
        }
        return ids;
    }

    private static Intent next(Activity from) {
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity then takes it
        // off the queue.
        StubServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The push screen that 推送课程 opens on 张三's screen, as the patient list hands it over. */
    private PushCourseActivity pushScreen() {
        // The patient's id is passed as a long, as the patient list passes it.
        Intent in = new Intent().putExtra("patientName", "张三").putExtra("patientInhospitalId", 9001L);
        PatientInActivity patient = Robolectric.buildActivity(PatientInActivity.class, in).setup().get();
        patient.getRightTextView().performClick();
        return Robolectric.buildActivity(PushCourseActivity.class, next(patient)).setup().get();
    }

    /** 搜索 on the push screen, "护理" searched: the results screen it opens. */
    private SearchCourseResultActivity searchResult() {
        PushCourseActivity push = pushScreen();
        // The push screen's right text opens the course search.
        push.getRightTextView().performClick();
        SearchCourseActivity search = Robolectric.buildActivity(SearchCourseActivity.class, next(push)).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("护理");
        search.findViewById(R.id.btn_search).performClick();
        return Robolectric.buildActivity(SearchCourseResultActivity.class, next(search)).setup().get();
    }

    @Test
    public void searchResultsSelectAllInvertAndPushToThePatient() {
        SearchCourseResultActivity activity = searchResult();
        assertEquals("搜索“护理”的结果", ((TextView) activity.findViewById(R.id.search_title)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // Searching "护理" returns courses 502, 506 and 507.
        assertEquals(3, rows(list));                          // 502, 506, 507
        TextView right = activity.getRightTextView();
        // The first tap checks all rows and turns the label into invert ("  全反选", with two leading
        // spaces); the second tap clears them all.
        right.performClick();
        assertEquals("  全反选", right.getText().toString());
        for (int i = 0; i < 3; i++) {
            assertTrue(((GuidanceClassVO) list.getAdapter().getItem(i)).isCheck());
        }
        right.performClick();
        assertEquals("  全选", right.getText().toString());
        // Tapping row 1 checks course 506 alone.
        row(list, 1).performClick();

        activity.findViewById(R.id.push_btn).performClick();
        StubServer.waitFor(activity::isFinishing);
        assertEquals("推送成功", ShadowToast.getTextOfLatestToast());
        // A successful push sends the out-patient reload and then the in-patient reload.
        assertEquals(List.of("RELOAD_OUT_PATIENT_CLASSES", "RELOAD_IN_PATIENT_CLASSES"), broadcasts);
        // Course 501 was already pushed, so afterwards the patient has 501 and 506.
        assertEquals(List.of(501L, 506L), pushed());
    }

    @Test
    public void pushingNothingCheckedShowsTheServerMessageAndStays() {
        SearchCourseResultActivity activity = searchResult();
        // With nothing checked the server's message is shown, the screen stays open and no reload
        // is sent.
        activity.findViewById(R.id.push_btn).performClick();
        StubServer.waitFor(() -> "请选择要推送的课程".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void pushScreenCountsCheckedCoursesPerDepartmentAndPushesThem() throws Exception {
        PushCourseActivity activity = pushScreen();
        ListView left = (ListView) activity.findViewById(R.id.left_list);
        ListView right = (ListView) activity.findViewById(R.id.right_list);
        StubServer.waitFor(() -> rows(left) == 3);
        // The left list has three departments, and the right list starts with the nine courses of
        // the first one.
        assertEquals(9, rows(right));
        row(right, 0).findViewById(R.id.tv_course_title).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HospitalCourseDetailActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("webUrl");
        // The page URL ends with the course id and the nurse id, 501 and 1001, and StubServer
        // serves that course's page.
        assertTrue(url.endsWith("/501/1001") && StubServer.fetch(url.substring(StubServer.host().length()))
                .contains("<h3>高血压患者的饮食与用药</h3><h4>饮食</h4><p>"));

        // Course 501 is already pushed, so its box is refused with a toast and not counted.
        row(right, 0).findViewById(R.id.check_box).performClick();
        assertEquals("该课程已经推送，请勿重复推送！", ShadowToast.getTextOfLatestToast());
        row(right, 1).findViewById(R.id.check_box).performClick();
        // Checking row 1 sets the first department's count and the total to 1.
        assertEquals("1", ((TextView) row(left, 0).findViewById(R.id.tv_sum_number)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_select_sum2)).getText().toString());

        left.performItemClick(null, 1, 0);
        // Choosing the second department shows its four courses on the right.
        assertEquals(4, rows(right));
        row(right, 2).findViewById(R.id.check_box).performClick();
        // Row 2's membership has expired, so it cannot be checked.
        assertEquals("该课程的会员服务已失效", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.check_btn2).performClick();
        // Select all on the second department adds its three selectable courses: 1 + 3 gives a
        // total of 4.
        assertEquals("4", ((TextView) activity.findViewById(R.id.tv_select_sum2)).getText().toString());
        assertEquals("3", ((TextView) row(left, 1).findViewById(R.id.tv_sum_number)).getText().toString());
        int blue = activity.getResources().getColor(R.color.main_bule);
        assertEquals(blue, ((ColorDrawable) activity.getPushBtn().getBackground()).getColor());

        activity.getPushBtn().performClick();
        StubServer.waitFor(activity::isFinishing);
        assertEquals("推送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, broadcasts.size());
        // The server now holds 501 from before, 502 from the first department, and 504, 505 and
        // 512 from the second.
        assertEquals(List.of(501L, 502L, 504L, 505L, 512L), pushed());
    }
}
