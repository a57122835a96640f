package com.evnotra.nurseforshulan.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeMainActivityNew;
import com.evnotra.nurseforshulan.activity.MainMenuMoreActivity;
import com.evnotra.nurseforshulan.activity.MainSecondaryMenuActivity;
import com.evnotra.nurseforshulan.activity.ArticleDetailForShulanActivity;
import com.evnotra.nurseforshulan.activity.SearchContentByKeyWordActivity;
import com.evnotra.nurseforshulan.adapter.FragmentStatePagerBaseAdapter;
import com.evnotra.nurseforshulan.fragment.MenuArticleFragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.evnotra.nurseforshulan.testing.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The discovery jobs of issue 4, each from its start through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the activity started last, as the app would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The list's own rows (without the XListView header and footer). */
    static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int rowCount(ListView lv) {
        return rows(lv) == null ? 0 : rows(lv).getCount();
    }

    static View row(ListView lv, int i) {
        return rows(lv).getView(i, null, lv);
    }

    /** A pull down past the header, as a finger does. */
    static void pullDown(ListView lv) {
        lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** A tap on the load-more footer. */
    static void loadMore(ListView lv) {
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
    }

    @Test
    public void job1_homeShowsBannerAndMenuAndReloadsOnPull() {
        HomeMainActivityNew home = open(HomeMainActivityNew.class, null);
        ListView lv = home.findViewById(R.id.lv_menu);
        StubServer.waitFor(() -> rowCount(lv) == 3 && HomeMainActivityNew.WebUrl != null);
        assertEquals("护理规范", ((TextView) row(lv, 0).findViewById(R.id.tv_menu_name)).getText().toString());
        assertEquals(4, ((android.view.ViewGroup) row(lv, 0).findViewById(R.id.ll_menu_children)).getChildCount());
        View banner = lv.findViewById(R.id.ll_banner_bottom);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("以患者为中心 提供优质护理服务",
                ((TextView) lv.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals(3, HomeMainActivityNew.NEWS_TITLE_LIST.size());
        assertEquals(StubServer.host() + "/files/disc/web", HomeMainActivityNew.WebUrl.getWeb());

        ListAdapter before = rows(lv);
        pullDown(lv);
        StubServer.waitFor(() -> rows(lv) != before && rowCount(lv) == 3);
        assertEquals(1, countHeaders(lv, R.id.ll_banner_bottom));
    }

    private static int countHeaders(ListView lv, int id) {
        int n = 0;
        for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
            if (((HeaderViewListAdapter) lv.getAdapter()).getView(i, null, lv).findViewById(id) != null) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void job2_moreOpensTheChildGridAndAChildItsCategory() {
        HomeMainActivityNew home = open(HomeMainActivityNew.class, null);
        ListView lv = home.findViewById(R.id.lv_menu);
        StubServer.waitFor(() -> rowCount(lv) == 3);
        row(lv, 0).findViewById(R.id.tv_menu_more).performClick();
        MainMenuMoreActivity more = follow(home, MainMenuMoreActivity.class);
        assertEquals(R.drawable.menu_bg_0, more.getIntent().getIntExtra("bg", 0));
        android.widget.GridView grid = more.findViewById(R.id.gv_menu_more);
        StubServer.waitFor(() -> grid.getAdapter() != null);
        assertEquals(5, grid.getAdapter().getCount());
        TextView child = (TextView) grid.getAdapter().getView(4, null, grid);
        assertEquals("感染控制", child.getText().toString());
        child.performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(MainSecondaryMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(15L, next.getLongExtra("cid", 0));
        assertEquals("感染控制", next.getStringExtra("title"));
    }

    static Bundle extras(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Long) {
                b.putLong((String) kv[i], (Long) kv[i + 1]);
            } else {
                b.putString((String) kv[i], (String) kv[i + 1]);
            }
        }
        return b;
    }

    @Test
    public void job3_categoryPageHasTabsSiblingsAndSearch() {
        MainSecondaryMenuActivity page = open(MainSecondaryMenuActivity.class, extras("cid", 11L, "title", "基础护理"));
        TabLayout tabs = page.findViewById(com.evnotra.nurseforshulan.cf1.R.id.tab_layout);
        ViewPager pager = page.findViewById(com.evnotra.nurseforshulan.cf1.R.id.view_pager);
        StubServer.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("生命体征", tabs.getTabAt(0).getText().toString());
        assertEquals("基础护理", page.getCompoundTitleNameTxt().getText().toString());

        // the drop-down: a sibling with articles but no sub-categories is one page without tabs
        page.getCompoundTitleLayout().performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        assertEquals(5, menu.getAdapter().getCount());
        menu.performItemClick(null, 1, 12);
        StubServer.waitFor(() -> pager.getAdapter().getCount() == 1 && tabs.getVisibility() == View.GONE);
        assertEquals("专科护理", page.getCompoundTitleNameTxt().getText().toString());

        // a sibling with neither shows the empty view
        page.getCompoundTitleLayout().performClick();
        ((ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 3, 14);
        StubServer.waitFor(() -> pager.getVisibility() == View.GONE);
        assertTrue(page.findViewById(R.id.no_data_view) != null);

        page.getRightImageView().performClick();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchContentByKeyWordActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(14L, search.getLongExtra("cid", 0));
    }

    @Test
    public void job4_articleListPagesAndOpensAnArticle() {
        MainSecondaryMenuActivity page = open(MainSecondaryMenuActivity.class, extras("cid", 11L, "title", "基础护理"));
        ViewPager pager = page.findViewById(com.evnotra.nurseforshulan.cf1.R.id.view_pager);
        StubServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3
                && page.getSupportFragmentManager().getFragments().size() == 3);
        MenuArticleFragment first = (MenuArticleFragment) ((FragmentStatePagerBaseAdapter) pager.getAdapter()).getItem(0);
        ListView lv = first.getView().findViewById(R.id.xlv_article);
        StubServer.waitFor(() -> rowCount(lv) == 10);
        loadMore(lv);
        StubServer.waitFor(() -> rowCount(lv) == 12);
        assertEquals("体温测量操作规范", ((TextView) row(lv, 11).findViewById(R.id.tv_article_title)).getText().toString());
        pullDown(lv);
        StubServer.waitFor(() -> rowCount(lv) == 10);

        row(lv, 0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ArticleDetailForShulanActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1012L, detail.getExtras().get("id"));
    }

    @Test
    public void job5_searchWithinTheCategory() {
        SearchContentByKeyWordActivity search = open(SearchContentByKeyWordActivity.class, extras("cid", 1L));
        EditText keyword = search.findViewById(R.id.et_search_content);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        keyword.setText("护理");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView lv = search.findViewById(R.id.lv_search_result);
        StubServer.waitFor(() -> rowCount(lv) == 3);
        assertEquals("口腔护理操作规范", ((TextView) row(lv, 0).findViewById(R.id.tv_article_title)).getText().toString());

        search.findViewById(R.id.btn_cancel).performClick();
        assertTrue(search.isFinishing());
    }
}
