/*
 * Robolectric tests that drive the nurse's message centre, its message lists, the detail page and
 * the personal-info rows against the StubServer. Each test builds an activity directly, takes the
 * intents it starts from the ShadowActivity queues and builds the next screen from those intents.
 * Results go back to the caller through receiveResult, so the hand-over between screens is
 * followed without real navigation. The private helpers read a list's rows through the adapter
 * that ListView wraps around headers and footers, and read the footer and the empty-state tip.
 * Replies arrive asynchronously, so each check on loaded data comes after a StubServer.waitFor on
 * the same condition.
 */
package com.evnotra.nurseforshulan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeMeActivity0;
import com.evnotra.nurseforshulan.activity.ModifyPersonalInfoMoreActivity;
import com.evnotra.nurseforshulan.activity.MsgDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterSystemInHospitalActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterTestActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterTrainActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterYGYContentRelease;
import com.evnotra.nurseforshulan.personal_center.activity.ModifyPersonalInfoActivity;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.ConstantUrls;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.BusinessReceivePushMessage;
import com.evnotra.nurseforshulan.vo.NewContentVO;
import com.google.common.collect.ImmutableMap;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.exception.HttpException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The message centre, its lists and the detail page; the personal info rows. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    @Before
    public void setUp() throws Exception {
        // Every test starts as nurse 1001; tests that need empty lists log in again as 1002, which
        // replaces this user in the cache.
        MeTesting.loginAs(1001);
    }

    /**
     * Names the screen by package and class name and adds the systemMsgFlag extra that the message
     * centre puts on its own intents; callers may add further extras, such as date, to the
     * returned intent.
     */
    private static Intent flag(Class<?> screen, String systemMsgFlag) {
        return new Intent().setClassName("com.evnotra.nurseforshulan", screen.getName()).putExtra("systemMsgFlag", systemMsgFlag);
    }

    /**
     * Returns null while the list has no adapter, so waitFor conditions can poll it before the
     * first page arrives. Otherwise it unwraps the HeaderViewListAdapter, so counts and positions
     * cover data rows only, without header or footer.
     */
    private static BaseAdapter rows(Activity list, int listId) {
        ListView lv = (ListView) list.findViewById(listId);
        return lv.getAdapter() == null ? null : (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /**
     * Unlike rows, this reads the outer adapter, whose last position is the footer view; the list
     * must already have an adapter.
     */
    private static View footer(Activity list, int listId) {
        ListView lv = (ListView) list.findViewById(listId);
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
    }

    /**
     * Builds a fresh row view from the adapter instead of reading an on-screen child, so the dot
     * reflects the item's current data even before any layout pass.
     */
    private static boolean unreadDot(BaseAdapter rows, int position) {
        return rows.getView(position, null, null).findViewById(R.id.view_unread).getVisibility() == View.VISIBLE;
    }

    /**
     * Null while the screen has no no_data_view, so waiting for a non-null result waits for the
     * empty state to be added; otherwise it returns the tip text.
     */
    private static String noData(Activity screen) {
        View view = screen.findViewById(R.id.no_data_view);
        return view == null ? null : ((TextView) view.findViewById(R.id.no_data_tips)).getText().toString();
    }

    @Test
    public void messageCenterOpensEachKindAndHandsTheMeTabWhetherUnreadRemain() {
        ActivityController<HomeMeActivity0> home = Robolectric.buildActivity(HomeMeActivity0.class).setup();
        GridView grid = (GridView) home.get().findViewById(R.id.grid_view);
        // Waits for cells and at least one badge, so the later check that every badge is hidden
        // has badges to check.
        StubServer.waitFor(() -> grid.getChildCount() > 0 && !MeTesting.findAll(grid, BadgeView.class).isEmpty());
        // Grid position 0 starts the message centre for a result; its intent is kept so the
        // centre's result can later be delivered against it.
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(home.get()).getNextStartedActivityForResult().intent;

        ActivityController<MessageCenterActivity> center = Robolectric.buildActivity(MessageCenterActivity.class, opened).setup();
        ShadowActivity shadow = shadowOf(center.get());
        ListView kinds = (ListView) center.get().findViewById(R.id.lv_msg_kinds);
        // Expected screen and flag for each row in adapter order; rows 0 and 1 open the same
        // system screen and differ only in flag.
        Class<?>[] screens = {MessageCenterSystemInHospitalActivity.class, MessageCenterSystemInHospitalActivity.class,
                MessageCenterTrainActivity.class, MessageCenterTestActivity.class, MessageCenterYGYContentRelease.class};
        String[] flags = {"0", "1", "5", "6", "4"};
        // Checking the count first makes the loop cover every row, with no extra row left
        // untested.
        assertEquals(screens.length, kinds.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            kinds.performItemClick(null, i, i);
            // getNextStartedActivity takes each start off the queue, so every pass reads the start
            // caused by its own click.
            Intent started = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(flags[i], started.getStringExtra("systemMsgFlag"));
        }
        // While unread messages remain, the centre is expected to set result code 100 with
        // haveNewMsg true.
        StubServer.waitFor(() -> shadow.getResultCode() == 100);
        assertTrue(shadow.getResultIntent().getBooleanExtra("haveNewMsg", false));

        MeTesting.readAllMessages(center.get());
        // Pause and resume make the centre check again after everything was marked read; the
        // default true below means a missing extra keeps the wait going.
        center.pause().resume();
        StubServer.waitFor(() -> !shadow.getResultIntent().getBooleanExtra("haveNewMsg", true));
        // Handing the centre's result back to the home tab is what must hide the badges; findAll
        // collects every badge in the grid, whatever the cell.
        shadowOf(home.get()).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
        for (BadgeView badge : MeTesting.findAll(grid, BadgeView.class)) {
            assertEquals(View.GONE, badge.getVisibility());
        }
    }

    @Test
    public void aNoticeOpensItsDetailAndComingBackMarksThatRowRead() {
        MessageCenterTestActivity list = Robolectric.buildActivity(MessageCenterTestActivity.class,
                flag(MessageCenterTestActivity.class, "6")).setup().get();
        StubServer.waitFor(() -> rows(list, R.id.xlv_train_message) != null);
        BaseAdapter rows = rows(list, R.id.xlv_train_message);
        // Nurse 1001 has a single notice under flag 6, and it starts unread.
        assertEquals(1, rows.getCount());
        assertTrue(unreadDot(rows, 0));

        // Clicking the freshly built row view runs its click handler, which starts the detail
        // screen for a result.
        rows.getView(0, null, null).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(MsgDetailActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // The detail is built from the exact intent the list started, so it sees the extras the
        // list put on it.
        ActivityController<MsgDetailActivity> detail = Robolectric.buildActivity(MsgDetailActivity.class, forResult.intent).setup();
        assertEquals("五月护理理论考试", detail.get().getTitleTV().getText().toString());
        WebView web = (WebView) detail.get().findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("开考"));
        // Going back must finish the detail with RESULT_OK.
        detail.get().getBackView().performClick();
        assertTrue(detail.get().isFinishing());
        ShadowActivity detailShadow = shadowOf(detail.get());
        assertEquals(Activity.RESULT_OK, detailShadow.getResultCode());

        // Delivering that result to the list is what updates the row; the same adapter object is
        // read afterwards, so the change happened in place.
        shadowOf(list).receiveResult(forResult.intent, detailShadow.getResultCode(), detailShadow.getResultIntent());
        assertEquals(1, ((BusinessReceivePushMessage) rows.getItem(0)).getReadFlag());
        assertTrue(!unreadDot(rows, 0));

        // -1 means no reply yet; any reply sets a count of 0 or more, which ends the wait.
        final int[] unread = {-1};
        // Asks the server directly for the training unread count after the flag 6 notice was read.
        HttpUtil.sendGetRequest(list, ConstantUrls.GET_UNREAD_MSG_COUNT_FROM_TRAIN, ImmutableMap.of("nurseId", "1001"), false,
                new HttpStringCallback<String>() {
                    @Override
                    public void onSucceed(BaseResult result) {
                        unread[0] = result.getAsJsonObject().getIntValue("noReadNum");
                    }

                    @Override
                    public void onFailed(HttpException exception, String msg) {
                    }
                });
        StubServer.waitFor(() -> unread[0] >= 0);
        assertEquals("only the training notice is left unread", 1, unread[0]);
    }

    @Test
    public void systemMessagesAreMarkedReadAndPagedAndLoadMoreStopsAtTheEnd() {
        MessageCenterSystemInHospitalActivity list = Robolectric.buildActivity(MessageCenterSystemInHospitalActivity.class,
                flag(MessageCenterSystemInHospitalActivity.class, "1")).setup().get();
        assertEquals("系统消息", list.getTitleTV().getText().toString());
        // This list id comes from the cf1 module's R class, not the app's.
        int lv = com.evnotra.nurseforshulan.cf1.R.id.x_list_view;
        // The first page holds 10 rows; a footer click loads the second page, bringing nurse
        // 1001's total to 12.
        StubServer.waitFor(() -> rows(list, lv) != null && rows(list, lv).getCount() == 10);
        footer(list, lv).performClick();
        StubServer.waitFor(() -> rows(list, lv).getCount() == 12);
        // A further click finds nothing more: the footer hides and the total stays 12.
        footer(list, lv).performClick();
        StubServer.waitFor(() -> footer(list, lv).getVisibility() == View.GONE);
        assertEquals(12, rows(list, lv).getCount());
        // Row 11 is the last row of the second page, so a read flag of 1 there shows that later
        // pages are marked read when loaded too.
        assertEquals("marked read on opening", 1, ((BusinessReceivePushMessage) rows(list, lv).getItem(11)).getReadFlag());
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainOnTheNextPullUp() throws Exception {
        // The system messages' flag gives each list a second page (12 for this nurse).
        loadMoreAfterAFailure(MessageCenterSystemInHospitalActivity.class, com.evnotra.nurseforshulan.cf1.R.id.x_list_view);
        // Training and test screens are also opened with flag 1 by the helper below.
        loadMoreAfterAFailure(MessageCenterTrainActivity.class, R.id.xlv_train_message);
        loadMoreAfterAFailure(MessageCenterTestActivity.class, R.id.xlv_train_message);
    }

    /**
     * Waits for a full first page, then stops the server so the footer click fails, which shows up
     * as a new toast. After the restart, a second click must bring the count to 12, so the page
     * that failed is fetched again instead of skipped.
     */
    private static void loadMoreAfterAFailure(Class<? extends Activity> screen, int lv) throws Exception {
        Activity list = Robolectric.buildActivity(screen, flag(screen, "1")).setup().get();
        StubServer.waitFor(() -> rows(list, lv) != null && rows(list, lv).getCount() == 10);
        StubServer.stop();
        // Counting toasts first means only a toast raised by this failed load ends the wait.
        int toasts = ShadowToast.shownToastCount();
        footer(list, lv).performClick();
        StubServer.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        StubServer.start();
        footer(list, lv).performClick();
        StubServer.waitFor(() -> rows(list, lv).getCount() == 12);
    }

    @Test
    public void systemMessagesFirstEmptyShowOnALaterResume() throws Exception {
        // Nurse 1002 has no system messages, so the screen first shows its empty state.
        MeTesting.loginAs(1002);
        ActivityController<MessageCenterSystemInHospitalActivity> screen = Robolectric.buildActivity(
                MessageCenterSystemInHospitalActivity.class, flag(MessageCenterSystemInHospitalActivity.class, "1")).setup();
        StubServer.waitFor(() -> noData(screen.get()) != null);
        MeTesting.loginAs(1001);
        // After switching back to 1001, resuming makes the same screen load again.
        screen.pause().resume();
        int lv = com.evnotra.nurseforshulan.cf1.R.id.x_list_view;
        StubServer.waitFor(() -> rows(screen.get(), lv).getCount() == 10);
        assertEquals(View.VISIBLE, screen.get().findViewById(lv).getVisibility());
        // noData returns null only when no_data_view is gone from the screen, so the empty view
        // must be removed, not just hidden.
        assertNull(noData(screen.get()));
    }

    @Test
    public void newContentIsMarkedReadAndOpensItsPage() {
        MessageCenterYGYContentRelease list = Robolectric.buildActivity(MessageCenterYGYContentRelease.class,
                flag(MessageCenterYGYContentRelease.class, "4")).setup().get();
        int lv = R.id.xlv_new_content_release_message;
        StubServer.waitFor(() -> rows(list, lv) != null && rows(list, lv).getCount() == 2);
        assertTrue(unreadDot(rows(list, lv), 0));

        XListView xlv = (XListView) list.findViewById(lv);
        // A down at y 0 and an up at y 300, 100 ms later, form a downward drag on the list; both
        // events carry t as their down time.
        long t = SystemClock.uptimeMillis();
        xlv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        xlv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
        // The drag is expected to mark row 0 read.
        StubServer.waitFor(() -> ((NewContentVO) rows(list, lv).getItem(0)).getReadFlag() == 1);

        rows(list, lv).getView(1, null, null).performClick();
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        // The row's position goes to the detail as the position extra.
        assertEquals(1, opened.getIntExtra("position", -1));
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, opened).setup().get();
        // Content rows load a URL on the StubServer host, unlike notices, whose body is passed in
        // as data.
        assertEquals(StubServer.host() + "/files/me_article_7002.html", shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void anEmptyFirstPageShowsTheListsEmptyState() throws Exception {
        // Nurse 1002 has no training notices, so the training list shows its own empty tip.
        MeTesting.loginAs(1002);
        MessageCenterTrainActivity train = Robolectric.buildActivity(MessageCenterTrainActivity.class,
                flag(MessageCenterTrainActivity.class, "5")).setup().get();
        StubServer.waitFor(() -> noData(train) != null);
        assertEquals("暂无培训通知", noData(train));

        // With this first date, nurse 1002 gets one content item; with the later date below, none,
        // and the 暂无数据 tip shows instead.
        Intent since = flag(MessageCenterYGYContentRelease.class, "4").putExtra("date", "2024-05-01");
        MessageCenterYGYContentRelease recent = Robolectric.buildActivity(MessageCenterYGYContentRelease.class, since).setup().get();
        StubServer.waitFor(() -> rows(recent, R.id.xlv_new_content_release_message) != null);
        assertEquals(1, rows(recent, R.id.xlv_new_content_release_message).getCount());
        since.putExtra("date", "2099-01-01");
        MessageCenterYGYContentRelease none = Robolectric.buildActivity(MessageCenterYGYContentRelease.class, since).setup().get();
        StubServer.waitFor(() -> noData(none) != null);
        assertEquals("暂无数据", noData(none));
    }

    @Test
    public void aChosenWardOrDepartmentIsSavedAndShownInThePersonalInfo() {
        HomeMeActivity0 me = Robolectric.buildActivity(HomeMeActivity0.class).setup().get();
        me.findViewById(R.id.user_head).performClick();
        Intent opened = shadowOf(me).getNextStartedActivity();
        ActivityController<ModifyPersonalInfoActivity> info = Robolectric.buildActivity(ModifyPersonalInfoActivity.class, opened).setup();
        // The cached user of 1001 starts in the 心血管内科 department.
        assertEquals("我的科室：心血管内科", text(info.get(), R.id.tv_dept));

        // The ward row starts the selection screen as a plain start, not for a result.
        info.get().findViewById(R.id.tv_ward).performClick();
        Intent wards = shadowOf(info.get()).getNextStartedActivity();
        ModifyPersonalInfoMoreActivity wardScreen = Robolectric.buildActivity(ModifyPersonalInfoMoreActivity.class, wards).setup().get();
        assertEquals("我的病区", wardScreen.getTitleTV().getText().toString());
        ListView lv = (ListView) wardScreen.findViewById(R.id.lv_deptOrWard);
        assertEquals("心内二病区", lv.getAdapter().getItem(1));
        // Clicking row 1 caches ward 102 and finishes the selection screen.
        lv.getAdapter().getView(1, null, lv).performClick();
        assertEquals(102, CacheUtil.getMemoryLastWard());
        assertTrue(wardScreen.isFinishing());
        // No result is delivered; the info screen shows the cached choice only once resumed, so
        // pause and resume are what refresh the text.
        info.pause().resume();
        assertEquals("我的病区：心内二病区", text(info.get(), R.id.tv_ward));

        info.get().findViewById(R.id.tv_dept).performClick();
        Intent depts = shadowOf(info.get()).getNextStartedActivity();
        ModifyPersonalInfoMoreActivity deptScreen = Robolectric.buildActivity(ModifyPersonalInfoMoreActivity.class, depts).setup().get();
        assertEquals("我的科室", deptScreen.getTitleTV().getText().toString());
        lv = (ListView) deptScreen.findViewById(R.id.lv_deptOrWard);
        // Item 0 is the current department; choosing item 1 changes the cached user's department
        // to id 12.
        assertEquals("心血管内科", lv.getAdapter().getItem(0));
        lv.getAdapter().getView(1, null, lv).performClick();
        assertEquals(12, CacheUtil.getUserInfo().getDept().getId());
        info.pause().resume();
        assertEquals("我的科室：普外科", text(info.get(), R.id.tv_dept));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
