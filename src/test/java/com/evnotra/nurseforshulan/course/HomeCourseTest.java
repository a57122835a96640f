/*
 * Covers the train tab. MainActivity opens on tab position 0, and its current tab activity is
 * HomeCourseActivity. That activity's TabLayout gets a home page followed by one tab for each sort
 * category the server returns, and setUp waits until all three tabs exist. list() finds a page's
 * XListView through the fragment manager. The tests check the home page rows and their clicks, a
 * pull-to-refresh that replaces the home adapter, paging on a sort page through its footer, a
 * retry after a page fails, and a page view that is rebuilt starting again from page one.
 */
package com.evnotra.nurseforshulan.course;

import static com.evnotra.nurseforshulan.course.CourseTests.inner;
import static com.evnotra.nurseforshulan.course.CourseTests.row;
import static com.evnotra.nurseforshulan.course.CourseTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.CourseDetailActivity;
import com.evnotra.nurseforshulan.activity.HomeCourseActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.SerchVideoByTypeActivity;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.fragment.HomeCourseFragment1;
import com.evnotra.nurseforshulan.fragment.HomeCourseFragment2;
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

/** The train tab: its pages, the course home and a sort category's course list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
        RealTabShadows.RealTabSpec.class, ShadowLocalActivityManagerForTabs.class})
public class HomeCourseTest {
    private HomeCourseActivity activity;
    private TabLayout tabs;

    @Before
    public void setUp() throws Exception {
        CourseTests.setUpNurse();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 0)).setup().get();
        // The tab host runs each tab as an activity, so the train tab is reached through the
        // LocalActivityManager.
        activity = (HomeCourseActivity) home.getLocalActivityManager().getCurrentActivity();
        tabs = (TabLayout) activity.findViewById(R.id.home_course_tabs);
        StubServer.waitFor(() -> tabs.getTabCount() == 3);
    }

    // Only fragments that already have a view count, so pages the pager has not created are
    // skipped; if none matches, the test fails.
    private XListView list(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (XListView) f.getView().findViewById(R.id.x_list_view);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void sortCategoriesBecomeTabsAfterTheHomePage() {
        assertEquals("首页", tabs.getTabAt(0).getText());
        assertEquals("疾病护理", tabs.getTabAt(1).getText());
        assertEquals("健康生活", tabs.getTabAt(2).getText());
    }

    @Test
    public void homePageShowsSlidesDepartmentRowsAndNewestVideos() {
        XListView list = list(HomeCourseFragment1.class);
        // The five rows are the slides row, three department rows and the newest-videos row.
        assertEquals(5, rows(list));
        LinearLayout slides = (LinearLayout) row(list, 0).findViewById(R.id.slide_images);
        // The slides container holds one child per image, which is two here.
        assertEquals(2, slides.getChildCount());
        String[] dept = {"内科", "外科", "儿科", "最新视频"};
        for (int i = 0; i < dept.length; i++) {
            View r = row(list, i + 1);
            assertEquals(dept[i], ((TextView) r.findViewById(R.id.video_row_title)).getText().toString());
        }
        View newest = row(list, 4);
        LinearLayout grid = (LinearLayout) newest.findViewById(R.id.video_row_grid);
        assertEquals(2, grid.getChildCount());
        // The video grid is made of LinearLayout rows; this is the first cell of the first row.
        View first = ((LinearLayout) grid.getChildAt(0)).getChildAt(0);
        assertEquals("小儿退热贴的使用", ((TextView) first.findViewById(R.id.video_title)).getText().toString());
        first.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(NEVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("videoPath").endsWith("/files/course_v305.mp4"));
        newest.findViewById(R.id.video_row_more).performClick();
        assertEquals(SerchVideoByTypeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullToRefreshRebuildsTheHomePageFromTheNewAnswer() {
        XListView list = list(HomeCourseFragment1.class);
        // A refresh builds a new adapter, so the test compares adapter identity before and after.
        ListAdapter before = inner(list);
        long now = SystemClock.uptimeMillis();
        // A touch down at y 0 followed by a touch up at y 400 is a downward pull, which starts the
        // refresh.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        StubServer.waitFor(() -> inner(list) != before);
        assertNotSame(before, inner(list));
        assertEquals(5, rows(list));
    }

    @Test
    public void sortPageListsCoursesPageByPageAndOpensTheDetail() {
        XListView list = list(HomeCourseFragment2.class);
        // The first page holds 10 courses.
        StubServer.waitFor(() -> rows(list) == 10);
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        // The wrapping adapter also counts the footer, so its last position is the footer, and
        // clicking it loads the next page.
        all.getView(all.getCount() - 1, null, list).performClick();
        // The second page adds only two courses, making 12 in all.
        StubServer.waitFor(() -> rows(list) == 12);
        all.getView(all.getCount() - 1, null, list).performClick();
        // When a request brings nothing more, the footer is hidden and the list stays at 12.
        StubServer.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getView(
                list.getAdapter().getCount() - 1, null, list).getVisibility() == View.GONE);
        assertEquals(12, rows(list));

        // Positions count the XListView header, so position 1 is the first course, 501.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("501", open.getStringExtra("id"));
        assertEquals("高血压患者的饮食与用药", open.getStringExtra("title"));
    }

    @Test
    public void sortPageAsksAFailedPageAgainAndARecreatedViewStartsAtPageOne() throws Exception {
        XListView list = list(HomeCourseFragment2.class);
        StubServer.waitFor(() -> rows(list) == 10);
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        // The footer is a TextView; its idle text is kept to compare after a failed load.
        TextView footer = (TextView) all.getView(all.getCount() - 1, null, list);
        String hint = footer.getText().toString();
        // With the server stopped the next page fails, and the footer goes back to the same hint
        // text.
        StubServer.stop();
        footer.performClick();
        StubServer.waitFor(() -> hint.equals(footer.getText().toString()));
        StubServer.start();
        footer.performClick();
        // After the restart the same click loads the second page.
        StubServer.waitFor(() -> rows(list) == 12);

        // the pager takes a page's view down and sets it up again as it leaves and re-enters
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment page = fm.getFragments().stream().filter(HomeCourseFragment2.class::isInstance).findFirst().get();
        // commitNow runs the detach and the attach at once, which takes down the page's view and
        // creates it again.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        StubServer.waitFor(() -> rows(list) != 12);
        // The page loads again from page one, so the count is back to 10.
        assertEquals(10, rows(list));
    }
}
