/*
 * Drives CourseDetailActivity and SerchVideoByTypeActivity after CourseTests.setUpNurse has cached
 * nurse 1001, with StubServer answering their loads. The detail screen is opened through its id
 * and title extras. Its tests check the title, the rows loaded for a known course, the item HTML
 * handed to the web view, and the server's message for an unknown course. The grid test taps a
 * video, checks that the started player gets a path StubServer actually serves, then drags upward
 * and checks that the loading dialog appears, goes away, and leaves the grid at five items.
 */
package com.evnotra.nurseforshulan.course;

import static com.evnotra.nurseforshulan.course.CourseTests.row;
import static com.evnotra.nurseforshulan.course.CourseTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.CourseDetailActivity;
import com.evnotra.nurseforshulan.activity.SerchVideoByTypeActivity;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The course detail and the education videos grid. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {

    @Before
    public void setUp() throws Exception {
        CourseTests.setUpNurse();
    }

    private CourseDetailActivity detail(String id) {
        Intent intent = new Intent().putExtra("id", id).putExtra("title", "高血压患者的饮食与用药");
        // setup() carries the activity through create, start and resume, which starts its load.
        return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
    }

    @Test
    public void courseDetailShowsTheCourseItems() {
        CourseDetailActivity activity = detail("501");
        assertEquals("高血压患者的饮食与用药", activity.getTitleTV().getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // The items load asynchronously, so the test waits until both rows are present.
        StubServer.waitFor(() -> rows(list) == 2);
        WebView web = (WebView) row(list, 1).findViewById(R.id.web_view);
        // The X5 WebView wraps a platform android.webkit.WebView, reached through getView(). Its
        // shadow records the data last passed to loadDataWithBaseURL.
        String html = shadowOf((android.webkit.WebView) web.getView()).getLastLoadDataWithBaseURL().data;
        assertEquals("<p>按时服药，不可自行停药。</p>", html);
    }

    @Test
    public void unknownCourseShowsTheServerMessage() {
        CourseDetailActivity activity = detail("9999");
        // StubServer knows no course 9999, so the server's message shows as a toast.
        StubServer.waitFor(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        // rows counts 0 when the list has no adapter, so the check also holds if no adapter was
        // ever set.
        assertEquals(0, rows((ListView) activity.findViewById(R.id.list_view)));
    }

    @Test
    public void videoGridPlaysTheTappedVideoAndPullingUpKeepsTheGrid() throws Exception {
        SerchVideoByTypeActivity activity = Robolectric.buildActivity(SerchVideoByTypeActivity.class).setup().get();
        PullToRefreshGridView ptr = (PullToRefreshGridView) activity.findViewById(R.id.serch_video_grid);
        // The grid itself sits inside PullToRefreshGridView and is reached through
        // getRefreshableView.
        GridView grid = ptr.getRefreshableView();
        StubServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        TextView title = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.video_title);
        assertEquals("术后早期下床活动", title.getText().toString());

        // Clicks position 1 with no view and id 0, the same item whose title was just checked.
        grid.performItemClick(null, 1, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(NEVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        String video = play.getStringExtra("videoPath");
        assertTrue(video.endsWith("/files/course_v303.mp4"));
        // The path is fetched relative to the host; "ftyp" is the box that begins an MP4 file.
        assertTrue(StubServer.fetch(video.substring(StubServer.host().length())).contains("ftyp"));

        long now = SystemClock.uptimeMillis();
        // A touch down at y 400 followed by a touch up at y 0 is an upward drag, which starts the
        // pull-up load.
        ptr.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        ptr.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 0, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StubServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After the load the grid still holds the same five items.
        assertEquals(5, grid.getAdapter().getCount());
    }
}
