/*
 * Tests HomeMeActivity0, the "me" tab, as hosted at tab position 3 of MainActivity for nurse 1001:
 * profile and account figures, the menu grid and list, switching hospital, the points-mall link,
 * broadcast reloads and the NIM message observer, and the screens each entry opens. setUp logs in
 * through MeTesting, opens MainActivity on that tab and waits until money, the grid and its badges
 * are loaded, so every test starts from a filled screen. Menu entries are found by name through
 * the grid adapter. StubServer answers every request and is also fetched directly to check a
 * served page.
 */
package com.evnotra.nurseforshulan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeMeActivity0;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentQuanquanQRCodeActivity;
import com.evnotra.nurseforshulan.personal_center.activity.CreditActivity;
import com.evnotra.nurseforshulan.personal_center.activity.EducationCourseForMyActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterActivity;
import com.evnotra.nurseforshulan.personal_center.activity.ModifyPersonalInfoActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyAccountGoldDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyAccountPointDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyAttentionActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyBloomActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCollectionActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCourseActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyOrdersActivity;
import com.evnotra.nurseforshulan.personal_center.activity.PeopleManageActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SettingActivity;
import com.evnotra.nurseforshulan.report.activity.MyDataReportActivity;
import com.evnotra.nurseforshulan.testing.RealTabShadows;
import com.evnotra.nurseforshulan.testing.ShadowLocalActivityManagerForTabs;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.training.NurseTrainingActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.vo.MyCenterLayoutVo;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.jauker.widget.BadgeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.LocalMsgServiceObserve;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The "me" tab, opened as the mine tab of the logged-in home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
        RealTabShadows.RealTabSpec.class, ShadowLocalActivityManagerForTabs.class})
public class HomeMeActivityTest {
    // Kept so tests can pause, resume or destroy the host and with it the tab.
    private ActivityController<MainActivity> controller;
    private HomeMeActivity0 me;

    @Before
    public void setUp() throws Exception {
        // Logs in nurse 1001 through MeTesting, which fills the cached user the tab shows.
        MeTesting.loginAs(1001);
        // The position extra selects tab 3; the tab's activity is then the current one of the
        // host's LocalActivityManager.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 3)).setup();
        me = (HomeMeActivity0) controller.get().getLocalActivityManager().getCurrentActivity();
        // Waits for money from the server, a filled grid adapter and at least one BadgeView, since
        // all three arrive asynchronously.
        StubServer.waitFor(() -> text(com.evnotra.nurseforshulan.cf1.R.id.tv_money).startsWith("¥1")
                && grid().getAdapter() != null && grid().getAdapter().getCount() > 0
                && !MeTesting.findAll(grid(), BadgeView.class).isEmpty());
    }

    private String text(int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    private GridView grid() {
        return (GridView) me.findViewById(R.id.grid_view);
    }

    // True if any BadgeView inside the grid is visible.
    private boolean messageBadgeShown() {
        for (BadgeView badge : MeTesting.findAll(grid(), BadgeView.class)) {
            if (badge.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    // Finds the entry by its MyCenterLayoutVo name and clicks its position with a null view; an
    // AssertionError names an entry that is not there.
    private void clickGrid(String name) {
        GridView grid = grid();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((MyCenterLayoutVo) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    @Test
    public void showsTheCachedNurseHerMoneyPointsOrdersAndUnreadMessages() {
        // Name and hospital come from the cached user; money is loaded, points arrive later, hence
        // the waits.
        assertEquals("林晓雯", text(com.evnotra.nurseforshulan.cf1.R.id.tv_nurse_name));
        assertEquals("蓝湾市第一医院", text(com.evnotra.nurseforshulan.cf1.R.id.tv_hspt_name));
        assertEquals("¥123.45", text(com.evnotra.nurseforshulan.cf1.R.id.tv_money));
        StubServer.waitFor(() -> "260".equals(text(com.evnotra.nurseforshulan.cf1.R.id.tv_coin)));
        assertEquals("12", text(com.evnotra.nurseforshulan.cf1.R.id.tv_bloom));
        StubServer.waitFor(() -> me.findViewById(R.id.dot_undone_orders).getVisibility() == View.VISIBLE);
        StubServer.waitFor(this::messageBadgeShown);
        // An unread message also shows MainActivity's static home badge.
        assertEquals(View.VISIBLE, MainActivity.badgeHome.getVisibility());
    }

    @Test
    public void menuFromTheCatalogsFillsGridAndListAndEachEntryOpensItsScreen() {
        // The catalogs give four grid entries and one list entry.
        assertEquals(4, grid().getAdapter().getCount());
        ListView list = (ListView) me.findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("护士培训", ((MyCenterLayoutVo) list.getAdapter().getItem(0)).getName());

        ShadowActivity shadow = shadowOf(me);
        clickGrid("消息中心");
        // 消息中心 is started for a result with request code 100; the records are cleared so later
        // reads see only later starts.
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(MessageCenterActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(100, forResult.requestCode);
        shadow.clearNextStartedActivities();
        clickGrid("宣教课程");
        assertEquals(EducationCourseForMyActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        clickGrid("我的收藏");
        assertEquals(MyCollectionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The list's one entry opens NurseTrainingActivity.
        list.performItemClick(null, 0, 0);
        assertEquals(NurseTrainingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingHospitalStoresTheNewAccountAndLaterRequestsCarryIt() {
        // Tapping the hospital name shows a popup, read through its field hsptPopup, with two
        // hospitals.
        me.findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_hspt_name).performClick();
        PopupWindow popup = ReflectionHelpers.getField(me, "hsptPopup");
        assertTrue(popup.isShowing());
        ListView hospitals = (ListView) popup.getContentView().findViewById(R.id.lv_hspt);
        assertEquals(2, hospitals.getAdapter().getCount());
        hospitals.performItemClick(null, 1, 1);

        // After choosing the second, the name changes, the popup closes, hospital id "2" is cached
        // and the user's name is kept.
        StubServer.waitFor(() -> "蓝湾市妇幼保健院".equals(text(com.evnotra.nurseforshulan.cf1.R.id.tv_hspt_name)));
        assertFalse(popup.isShowing());
        assertEquals("2", CacheUtil.getHospitalId());
        assertEquals("林晓雯", CacheUtil.getUserInfo().getName());

        // Pausing and resuming reloads the menu for the new hospital, which has five entries.
        controller.pause().resume();
        StubServer.waitFor(() -> grid().getAdapter().getCount() == 5);
        clickGrid("护理部公告");
        Intent web = shadowOf(me).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The notice entry opens WebViewActivity with the account id in the URL and the entry name
        // as title.
        assertEquals(StubServer.host() + "/files/me_notice.html?accountId=1001", web.getStringExtra("webUrl"));
        assertEquals("护理部公告", web.getStringExtra("title"));
    }

    @Test
    public void pointsMallAsksForASignedUrlAtMostOnceASecond() throws Exception {
        ShadowActivity shadow = shadowOf(me);
        // Two quick clicks should lead to only one CreditActivity start.
        clickGrid("积分商城");
        clickGrid("积分商城");
        StubServer.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent credit = shadow.getNextStartedActivity();
        assertEquals(CreditActivity.class.getName(), credit.getComponent().getClassName());
        String url = credit.getStringExtra("url");
        assertTrue(url, url.startsWith(StubServer.host() + "/files/me_points_mall.html?"));
        // The signed URL carries the user id, the 260 points and a sign parameter.
        assertTrue(url, url.contains("uid=1001") && url.contains("credits=260") && url.contains("sign="));
        assertEquals("1", credit.getStringExtra("from"));
        // Sleeps and lets pending work run, then finds no second start, so the second click was
        // dropped.
        Thread.sleep(300);
        StubServer.waitFor(() -> true);
        assertNull(shadow.getNextStartedActivity());

        // After more than a second a new click is accepted again.
        Thread.sleep(1000);
        clickGrid("积分商城");
        StubServer.waitFor(() -> shadow.peekNextStartedActivity() != null);
    }

    @Test
    public void broadcastsReloadTheNurseAndTheBadgesAndTheImObserverLightsThem() {
        // Changes the cached name; the RELOAD_NURSE_INFO broadcast makes the tab show it.
        WebAccountVO info = CacheUtil.getUserInfo();
        info.setName("林晓雯（护士长）");
        CacheUtil.saveUserInfo(info);
        LocalBroadcastManager.getInstance(me).sendBroadcast(new Intent("RELOAD_NURSE_INFO"));
        StubServer.waitFor(() -> "林晓雯（护士长）".equals(text(com.evnotra.nurseforshulan.cf1.R.id.tv_nurse_name)));

        // Once MeTesting has marked every message read, RELOAD_BADGE_NEW_MSG_BY_CONDITION hides
        // the badge.
        MeTesting.readAllMessages(me);
        LocalBroadcastManager.getInstance(me).sendBroadcast(new Intent("RELOAD_BADGE_NEW_MSG_BY_CONDITION"));
        StubServer.waitFor(() -> !messageBadgeShown());

        // The tab registers exactly one receive-message observer with NIM; any event lights the
        // badge, and destroying the host removes it again.
        LocalMsgServiceObserve nim = (LocalMsgServiceObserve) NIMClient.getService(MsgServiceObserve.class);
        assertEquals(1, nim.getReceiveMessageObservers().size());
        nim.getReceiveMessageObservers().get(0).onEvent(Collections.singletonList((IMMessage) null));
        assertTrue(messageBadgeShown());
        controller.pause().stop().destroy();
        assertTrue(nim.getReceiveMessageObservers().isEmpty());
    }

    @Test
    public void entriesOpenTheirScreensWithWhatTheyHandThem() throws Exception {
        // A LinkedHashMap keeps click order, so the money entry, added last, leaves its intent in
        // last for the check after the loop.
        Map<Integer, Class<?>> targets = new LinkedHashMap<>();
        targets.put(R.id.rl_1, MyDataReportActivity.class);
        targets.put(R.id.rl_2, WebViewActivity.class);
        targets.put(R.id.rl_3, SettingActivity.class);
        targets.put(R.id.rl_4, MyOrdersActivity.class);
        targets.put(R.id.rl_5, PeopleManageActivity.class);
        targets.put(R.id.rl_type1, MessageCenterActivity.class);
        targets.put(R.id.rl_type2, MyCourseActivity.class);
        targets.put(R.id.rl_type3, MyAttentionActivity.class);
        targets.put(R.id.rl_type4, MyCollectionActivity.class);
        targets.put(R.id.user_head, ModifyPersonalInfoActivity.class);
        targets.put(R.id.tv_scanning_code, TranslucentQuanquanQRCodeActivity.class);
        targets.put(com.evnotra.nurseforshulan.cf1.R.id.rl_coin, MyAccountPointDetailActivity.class);
        targets.put(com.evnotra.nurseforshulan.cf1.R.id.rl_bloom, MyBloomActivity.class);
        targets.put(com.evnotra.nurseforshulan.cf1.R.id.rl_money, MyAccountGoldDetailActivity.class);
        Intent last = null;
        for (Map.Entry<Integer, Class<?>> target : targets.entrySet()) {
            // Each click must start exactly the mapped screen.
            me.findViewById(target.getKey()).performClick();
            last = shadowOf(me).getNextStartedActivity();
            assertNotNull(target.getValue().getName(), last);
            assertEquals(target.getValue().getName(), last.getComponent().getClassName());
            if (target.getValue() == MyDataReportActivity.class) {
                // The data report gets the nurse id as a string.
                assertEquals("1001", last.getStringExtra("nurseId"));
            } else if (target.getValue() == WebViewActivity.class) {
                // The web entry's URL names the user type and id, and the page StubServer serves
                // for it shows the nurse and hospital.
                String page = last.getStringExtra("webUrl");
                assertTrue(page.startsWith(StubServer.host() + "/service/page/index.html?userType=NURSE&userId=1001"));
                assertTrue(StubServer.fetch(page.substring(StubServer.host().length())).contains("<p>林晓雯，蓝湾市第一医院</p>"));
            }
        }
        // Opening the money screen from its intent shows its title and the same balance as the
        // tab.
        MyAccountGoldDetailActivity money = Robolectric.buildActivity(MyAccountGoldDetailActivity.class, last).setup().get();
        assertEquals("我的余额", money.getTitleTV().getText().toString());
        assertEquals("¥123.45", MeTesting.findAll(money.findViewById(R.id.base_content), TextView.class).get(0).getText().toString());
    }
}
