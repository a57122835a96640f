/*
 * Drives the app's discovery screens end to end under Robolectric against a local HTTP server.
 * Each test opens an activity with an intent, waits on StubServer until asynchronous loads have
 * filled the views, then checks views, toasts and the intents the screen starts. Shared helpers
 * build activities, follow the last started intent into a real activity, and unwrap list adapters
 * to reach data rows beneath header and footer views. They also simulate pull-to-refresh and
 * load-more taps, and read values through shadows or reflection. Tests share the server and static
 * fields such as HomeMainActivityNew.WebUrl, so setUp restarts and resets the server before every
 * test.
 */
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
import com.evnotra.nurseforshulan.testing.LoginHelper;
import com.evnotra.nurseforshulan.testing.RealTabShadows;
import com.evnotra.nurseforshulan.testing.ShadowLocalActivityManagerForTabs;
import com.evnotra.nurseforshulan.testing.TrainingHelper;
import com.evnotra.nurseforshulan.training.NurseTrainingActivity;

import com.evnotra.nurseforshulan.activity.ArticleFileActivity;
import com.evnotra.nurseforshulan.activity.ArticleQaActivity;
import com.evnotra.nurseforshulan.activity.PdfViewerActivity;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.github.barteksc.pdfviewer.PDFView;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import com.evnotra.nurseforshulan.activity.ArticleDetailActivity;
import com.evnotra.nurseforshulan.activity.HomeFindActivity;
import com.evnotra.nurseforshulan.activity.JournalismListActivity;
import com.evnotra.nurseforshulan.adapter.FragmentPagerBaseAdapter;
import com.evnotra.nurseforshulan.fragment.FindNewsFragment;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;
import java.util.HashMap;

import com.evnotra.nurseforshulan.activity.PhotoGalleryActivity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The discovery jobs, each from its start through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {

    /**
     * Every test needs the server to answer. It is started and then reset before each one, because
     * the two load-more failure tests stop it midway and would leave it stopped if they failed
     * before restarting it.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Targets cls from the Robolectric application context, so the caller needs no activity.
     * setup() drives create, start and resume before the instance is returned, and a null extras
     * argument gives a bare intent.
     */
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
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // followed once. If nothing was started, next is null and the following line throws
        // instead of asserting.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Comparing class names before building gives a readable failure when the tap opened a
        // different screen than expected.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The list's own rows (without the XListView header and footer). */
    static ListAdapter rows(ListView lv) {
        // XListView wraps its adapter in a HeaderViewListAdapter to hold the pull header and
        // load-more footer. Unwrapping keeps positions and counts to the data rows only, and a
        // plain adapter is returned as it is.
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int rowCount(ListView lv) {
        // The adapter can still be null before the first response sets one. Counting that as 0
        // lets waitFor conditions poll from the start without throwing.
        return rows(lv) == null ? 0 : rows(lv).getCount();
    }

    static View row(ListView lv, int i) {
        // Builds a fresh view for data position i with no convertView. A performClick on it
        // reaches only the listeners the adapter set on that view, not the list's item-click
        // listener.
        return rows(lv).getView(i, null, lv);
    }

    /** A pull down past the header, as a finger does. */
    static void pullDown(ListView lv) {
        // A down at y 10 and an up at y 400 ten milliseconds later give a 390-pixel drag, well
        // past the header, with no move events in between. Neither event is recycled.
        lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** A tap on the load-more footer. */
    static void loadMore(ListView lv) {
        // Uses the wrapped adapter, whose last position is the load-more footer. With one header,
        // ten rows and one footer, getCount() is 12 and position 11 is the footer.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
    }

    @Test
    public void job1_homeShowsBannerAndMenuAndReloadsOnPull() {
        HomeMainActivityNew home = open(HomeMainActivityNew.class, null);
        ListView lv = home.findViewById(R.id.lv_menu);
        // The menu rows and the static WebUrl are both filled from server responses, so the test
        // waits for both before checking either.
        StubServer.waitFor(() -> rowCount(lv) == 3 && HomeMainActivityNew.WebUrl != null);
        assertEquals("护理规范", ((TextView) row(lv, 0).findViewById(R.id.tv_menu_name)).getText().toString());
        // The first menu row shows its four children inline. The fifth child is reached only
        // through the grid opened by the more button.
        assertEquals(4, ((android.view.ViewGroup) row(lv, 0).findViewById(R.id.ll_menu_children)).getChildCount());
        // The banner sits in a list header rather than a row, so it is looked up through the
        // ListView itself.
        View banner = lv.findViewById(R.id.ll_banner_bottom);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("以患者为中心 提供优质护理服务",
                ((TextView) lv.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals(3, HomeMainActivityNew.NEWS_TITLE_LIST.size());
        // WebUrl holds the base address of the web pages. Its value is the server host plus the
        // web folder path.
        assertEquals(StubServer.host() + "/files/disc/web", HomeMainActivityNew.WebUrl.getWeb());

        // Keeps the old data adapter and banner header views. After the pull, the identity
        // comparison proves both were replaced rather than refilled in place.
        ListAdapter before = rows(lv);
        java.util.List<View> banners = banners(lv);
        pullDown(lv);
        // both reload: a new menu adapter, and the banner header replaced by a fresh one
        StubServer.waitFor(() -> rows(lv) != before && rowCount(lv) == 3 && !banners.equals(banners(lv)));
        // Exactly one banner remains, so the refresh swapped the banner header instead of adding a
        // second one.
        assertEquals(1, banners(lv).size());
    }

    /**
     * Walks only the header positions, 0 to getHeaderViewsCount()-1, of the wrapped adapter. For
     * those positions HeaderViewListAdapter returns the header view objects themselves, so two
     * calls yield equal lists until a header is replaced.
     */
    private static java.util.List<View> banners(ListView lv) {
        java.util.List<View> found = new java.util.ArrayList<>();
        for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
            View v = ((HeaderViewListAdapter) lv.getAdapter()).getView(i, null, lv);
            if (v.findViewById(R.id.ll_banner_bottom) != null) {
                found.add(v);
            }
        }
        return found;
    }

    @Test
    public void job2_moreOpensTheChildGridAndAChildItsCategory() {
        HomeMainActivityNew home = open(HomeMainActivityNew.class, null);
        ListView lv = home.findViewById(R.id.lv_menu);
        StubServer.waitFor(() -> rowCount(lv) == 3);
        // The more button on row 0 starts the grid screen, and follow() below builds it from that
        // intent.
        row(lv, 0).findViewById(R.id.tv_menu_more).performClick();
        MainMenuMoreActivity more = follow(home, MainMenuMoreActivity.class);
        // Row 0 passes menu_bg_0 as the bg extra, so the background resource is tied to the row
        // index.
        assertEquals(R.drawable.menu_bg_0, more.getIntent().getIntExtra("bg", 0));
        android.widget.GridView grid = more.findViewById(R.id.gv_menu_more);
        StubServer.waitFor(() -> grid.getAdapter() != null);
        // Five children appear here against four inline on the home row, so index 4 is one that
        // only the grid shows.
        assertEquals(5, grid.getAdapter().getCount());
        TextView child = (TextView) grid.getAdapter().getView(4, null, grid);
        assertEquals("感染控制", child.getText().toString());
        child.performClick();
        // The category screen is not built; only the intent is checked, for category id 15 and the
        // child's title.
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(MainSecondaryMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(15L, next.getLongExtra("cid", 0));
        assertEquals("感染控制", next.getStringExtra("title"));
    }

    /**
     * Reads kv as key/value pairs. Long values are stored with putLong and every other value is
     * cast to String, so an int literal such as 11 instead of 11L throws ClassCastException, and
     * an odd count runs past the array. For example, extras("cid", 11L, "title", t) stores a long
     * cid of 11 and a string title t.
     */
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
        // The tab layout, pager and title ids come from the com.evnotra.nurseforshulan.cf1 R
        // class, not the app's own R.
        TabLayout tabs = page.findViewById(com.evnotra.nurseforshulan.cf1.R.id.tab_layout);
        ViewPager pager = page.findViewById(com.evnotra.nurseforshulan.cf1.R.id.view_pager);
        // Category 11 has three sub-categories, and each becomes one tab.
        StubServer.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("生命体征", tabs.getTabAt(0).getText().toString());
        assertEquals("基础护理", page.getCompoundTitleNameTxt().getText().toString());

        // the drop-down: a sibling with articles but no sub-categories is one page without tabs
        page.getCompoundTitleLayout().performClick();
        // The title tap opens a PopupWindow. The application shadow keeps the latest one, and its
        // content view is the sibling list.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        assertEquals(5, menu.getAdapter().getCount());
        // Position 1 with id 12 picks the second sibling. The screen switches to that category's
        // id, so later requests and the search use it.
        menu.performItemClick(null, 1, 12);
        StubServer.waitFor(() -> pager.getAdapter().getCount() == 1 && tabs.getVisibility() == View.GONE);
        assertEquals("专科护理", page.getCompoundTitleNameTxt().getText().toString());

        // a sibling with neither shows the empty view
        page.getCompoundTitleLayout().performClick();
        ((ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 3, 14);
        // Category 14, picked at position 3, has neither articles nor sub-categories, so the pager
        // is hidden.
        StubServer.waitFor(() -> pager.getVisibility() == View.GONE);
        assertTrue(page.findViewById(R.id.no_data_view) != null);

        // The search icon passes the category currently shown, 14 after the last pick, not the 11
        // the screen was opened with.
        page.getRightImageView().performClick();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchContentByKeyWordActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(14L, search.getLongExtra("cid", 0));
    }

    @Test
    public void job4_articleListPagesAndOpensAnArticle() {
        MainSecondaryMenuActivity page = open(MainSecondaryMenuActivity.class, extras("cid", 11L, "title", "基础护理"));
        ViewPager pager = page.findViewById(com.evnotra.nurseforshulan.cf1.R.id.view_pager);
        // Waits for three attached fragments as well as the adapter. getItem(0) must then hand
        // back the instance the pager attached, because its view is read right away.
        StubServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3
                && page.getSupportFragmentManager().getFragments().size() == 3);
        MenuArticleFragment first = (MenuArticleFragment) ((FragmentStatePagerBaseAdapter) pager.getAdapter()).getItem(0);
        ListView lv = first.getView().findViewById(R.id.xlv_article);
        // The first page holds ten articles.
        StubServer.waitFor(() -> rowCount(lv) == 10);
        loadMore(lv);
        // The second page holds two articles, so one load-more takes the list from 10 to 12 rows
        // and row 11 is the last article of that page.
        StubServer.waitFor(() -> rowCount(lv) == 12);
        assertEquals("体温测量操作规范", ((TextView) row(lv, 11).findViewById(R.id.tv_article_title)).getText().toString());
        pullDown(lv);
        // A pull reloads from page one and replaces the rows, bringing the count back to 10
        // instead of appending to it.
        StubServer.waitFor(() -> rowCount(lv) == 10);

        row(lv, 0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ArticleDetailForShulanActivity.class.getName(), detail.getComponent().getClassName());
        // Reading the id with get() and comparing to 1012L also checks that the extra was stored
        // as a Long, since an Integer would not be equal.
        assertEquals(1012L, detail.getExtras().get("id"));
    }

    @Test
    public void articleListLoadMoreThatFailsAsksItsPageAgain() throws Exception {
        MainSecondaryMenuActivity page = open(MainSecondaryMenuActivity.class, extras("cid", 11L, "title", "基础护理"));
        ViewPager pager = page.findViewById(com.evnotra.nurseforshulan.cf1.R.id.view_pager);
        StubServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3
                && page.getSupportFragmentManager().getFragments().size() == 3);
        ListView lv = ((FragmentStatePagerBaseAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.xlv_article);
        StubServer.waitFor(() -> rowCount(lv) == 10);
        // With the server down, the next load-more request fails.
        StubServer.stop();
        loadMore(lv);
        // Any toast counts here; its text is not checked.
        StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        StubServer.start();
        // The retry must ask for page two again. Had the failed call advanced the page counter,
        // the list would not reach exactly 12 rows ending in the expected row-11 title.
        loadMore(lv);
        StubServer.waitFor(() -> rowCount(lv) == 12);
        assertEquals("体温测量操作规范", ((TextView) row(lv, 11).findViewById(R.id.tv_article_title)).getText().toString());
    }

    @Test
    public void job5_searchWithinTheCategory() {
        SearchContentByKeyWordActivity search = open(SearchContentByKeyWordActivity.class, extras("cid", 1L));
        EditText keyword = search.findViewById(R.id.et_search_content);
        // An empty keyword is refused with a toast before any request is made.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        keyword.setText("护理");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView lv = search.findViewById(R.id.lv_search_result);
        // A search for the keyword inside category 1 returns three articles.
        StubServer.waitFor(() -> rowCount(lv) == 3);
        assertEquals("口腔护理操作规范", ((TextView) row(lv, 0).findViewById(R.id.tv_article_title)).getText().toString());

        search.findViewById(R.id.btn_cancel).performClick();
        // Cancel finishes the search screen rather than starting another one.
        assertTrue(search.isFinishing());
    }

    static int drawableRes(ImageView iv) {
        // Robolectric's drawable shadow records the resource id the drawable was inflated from.
        // This lets the icon state be compared by resource instead of by pixels.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void job6_articlePageShowsTheArticleAndItsBottomBar() {
        ArticleDetailForShulanActivity article = open(ArticleDetailForShulanActivity.class, extras("id", 1001L));
        TextView title = article.findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_title);
        // The title is set only once the article response arrives, so a non-empty title marks the
        // load as done.
        StubServer.waitFor(() -> title.getText().length() > 0);
        assertEquals("体温测量操作规范", title.getText().toString());
        // Article 1001 shows the star; article 1101 below does not.
        assertEquals(View.VISIBLE, article.findViewById(R.id.iv_star).getVisibility());
        assertEquals("2024-05-01 09:10", ((TextView) article.findViewById(R.id.tv_update_time)).getText().toString());
        assertEquals("体温测量的目的、准备、步骤与注意事项。", ((TextView) article.findViewById(R.id.tv_summary)).getText().toString());
        // The body is loaded with loadDataWithBaseURL, and the shadow keeps the last data passed
        // to it.
        String html = shadowOf((WebView) article.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
        // The article body is wrapped in a page that embeds jQuery and closes the paragraph, body
        // and html tags at its end.
        assertTrue(html.contains("<h3>体温测量</h3>") && html.contains("jQuery v2.1.4") && html.endsWith("</p></body></html>"));

        // the text-size icon cycles three sizes
        ImageView size = article.getRightImageView();
        // The size icon steps 0 to 1 to 2, and a third tap wraps back to size 0. That last step is
        // checked through the stored setting in CacheUtil rather than the icon.
        assertEquals(R.drawable.icon_text_size_0, drawableRes(size));
        size.performClick();
        assertEquals(R.drawable.icon_text_size_1, drawableRes(size));
        size.performClick();
        assertEquals(R.drawable.icon_text_size_2, drawableRes(size));
        size.performClick();
        assertEquals(0, CacheUtil.getArticleTextSize());

        article.findViewById(R.id.rl_file).performClick();
        Intent files = shadowOf(article).getNextStartedActivity();
        assertEquals(ArticleFileActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(1001L, files.getLongExtra("id", 0));
        // The date extra is the day part of the update time shown on the page.
        assertEquals("2024-05-01", files.getStringExtra("date"));
        article.findViewById(R.id.rl_qa).performClick();
        assertEquals(ArticleQaActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        // Article 1101 has no attachments and no questions, so both taps only toast.
        ArticleDetailForShulanActivity plain = open(ArticleDetailForShulanActivity.class, extras("id", 1101L));
        StubServer.waitFor(() -> ((TextView) plain.findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_title)).getText().length() > 0);
        assertEquals(View.GONE, plain.findViewById(R.id.iv_star).getVisibility());
        plain.findViewById(R.id.rl_file).performClick();
        assertEquals("暂无附件", ShadowToast.getTextOfLatestToast());
        plain.findViewById(R.id.rl_qa).performClick();
        assertEquals("暂无问答", ShadowToast.getTextOfLatestToast());
        // Confirms that neither tap queued a screen.
        assertEquals(null, shadowOf(plain).getNextStartedActivity());
    }

    /** Taps an attachment row and returns the screen it opens (the type is asked off the main thread). */
    static Intent openAttachment(ArticleFileActivity files, ListView lv, int i) {
        // The click looks up the attachment type off the main thread. peekNextStartedActivity
        // waits without consuming the intent, and getNextStartedActivity then takes it so the next
        // call sees only its own intent.
        row(lv, i).performClick();
        StubServer.waitFor(() -> shadowOf(files).peekNextStartedActivity() != null);
        return shadowOf(files).getNextStartedActivity();
    }

    @Test
    public void job7_attachmentsOpenByTheirType() throws Exception {
        ArticleDetailForShulanActivity article = open(ArticleDetailForShulanActivity.class, extras("id", 1001L));
        StubServer.waitFor(() -> ((TextView) article.findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_title)).getText().length() > 0);
        article.findViewById(R.id.rl_file).performClick();
        ArticleFileActivity files = follow(article, ArticleFileActivity.class);
        assertEquals("体温测量操作规范", ((TextView) files.findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_title)).getText().toString());
        ListView lv = files.findViewById(R.id.lv_file);
        // The five attachments cover a PDF, a Word document, a video, a plain-text file and a
        // spreadsheet, in that order.
        StubServer.waitFor(() -> rowCount(lv) == 5);
        String base = StubServer.host() + "/files/disc/";

        Intent pdf = openAttachment(files, lv, 0);
        assertEquals(PdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(base + "temperature_procedure.pdf", pdf.getStringExtra("url"));
        assertEquals("temperature_procedure.pdf", pdf.getStringExtra("name"));

        Intent office = openAttachment(files, lv, 1);
        assertEquals(WebViewActivity.class.getName(), office.getComponent().getClassName());
        // Office files open in the web screen through the server's view.aspx page, with the file
        // address as src.
        assertEquals(StubServer.host() + "/op/view.aspx?src=" + base + "temperature_chart.docx", office.getStringExtra("webUrl"));
        // Strips the host so the viewer page is fetched by path from the same server.
        String page = StubServer.fetch(office.getStringExtra("webUrl").substring(StubServer.host().length()));
        assertTrue(page, page.startsWith("<!DOCTYPE html>")
                && page.contains("<a href=\"" + base + "temperature_chart.docx\">temperature_chart.docx</a>"));

        Intent video = openAttachment(files, lv, 2);
        assertEquals(NEVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(base + "temperature_demo.mp4", video.getStringExtra("videoPath"));
        // Builds the player from the intent to check that the path reached the VideoView.
        NEVideoPlayerActivity player = Robolectric.buildActivity(NEVideoPlayerActivity.class, video).setup().get();
        assertEquals(base + "temperature_demo.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());

        Intent other = openAttachment(files, lv, 3);
        assertEquals(WebViewActivity.class.getName(), other.getComponent().getClassName());
        // The text file opens directly in the web screen, without the office viewer page.
        assertEquals(base + "temperature_sample.txt", other.getStringExtra("webUrl"));

        Intent sheet = openAttachment(files, lv, 4);
        assertEquals(WebViewActivity.class.getName(), sheet.getComponent().getClassName());
        // The spreadsheet goes through the same viewer page as the Word document.
        assertEquals(StubServer.host() + "/op/view.aspx?src=" + base + "temperature_stats.xls", sheet.getStringExtra("webUrl"));
    }

    /** The document PDFView was given to decode (pdfium itself cannot load under Robolectric). */
    static Uri handedUri(PDFView view) {
        try {
            // Reads PDFView's private decoding task, which stays null until the view is handed a
            // document. That makes a null result mean no load has started yet.
            Field task = PDFView.class.getDeclaredField("decodingAsyncTask");
            task.setAccessible(true);
            Object t = task.get(view);
            if (t == null) {
                return null;
            }
            // The task's docSource holds the uri it decodes. If any of these private names is
            // absent, the reflective lookup throws and the test fails through the AssertionError
            // below.
            Field source = t.getClass().getDeclaredField("docSource");
            source.setAccessible(true);
            Field uri = source.get(t).getClass().getDeclaredField("uri");
            uri.setAccessible(true);
            return (Uri) uri.get(source.get(t));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void job8_pdfIsDownloadedOnceThenReused() throws Exception {
        // Where the viewer stores downloaded PDFs, under the download folder's pdf subfolder.
        File saved = new File(Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/pdf/temperature_procedure.pdf");
        // Deleting any earlier copy forces the first open to download the file.
        saved.delete();
        try {
            Bundle b = extras("url", StubServer.host() + "/files/disc/temperature_procedure.pdf", "name", "temperature_procedure.pdf");
            PdfViewerActivity viewer = open(PdfViewerActivity.class, b);
            assertEquals("temperature_procedure.pdf", viewer.getTitleTV().getText().toString());
            PDFView pdf = viewer.findViewById(R.id.pdf_view);
            // The download finishes before the view is handed the file, so a non-null uri means
            // the file is complete.
            StubServer.waitFor(() -> handedUri(pdf) != null);
            assertEquals(Uri.fromFile(saved.getAbsoluteFile()), handedUri(pdf));
            // The saved bytes must match the server's file on disk, read relative to the working
            // directory.
            assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/server/files/disc/temperature_procedure.pdf").toPath()),
                    Files.readAllBytes(saved.toPath())));

            // Overwrites the saved copy with a marker. A second download would replace the marker
            // and fail the content check below.
            Files.write(saved.toPath(), "%PDF-1.4 kept".getBytes(StandardCharsets.UTF_8));
            PdfViewerActivity again = open(PdfViewerActivity.class, b);
            assertEquals(Uri.fromFile(saved.getAbsoluteFile()), handedUri((PDFView) again.findViewById(R.id.pdf_view)));
            assertEquals("%PDF-1.4 kept", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Removes the file even on failure so later runs start without a cached copy.
            saved.delete();
        }
    }

    @Test
    public void job10_qaPageReopensWhereThePageLeftIt() throws Exception {
        // Opening home fills the static WebUrl, which the QA page builds its address from.
        HomeMainActivityNew home = open(HomeMainActivityNew.class, null);
        StubServer.waitFor(() -> HomeMainActivityNew.WebUrl != null);
        Intent intent = new Intent(home, ArticleQaActivity.class).putExtras(extras("id", 1001L, "title", "体温测量操作规范", "date", "2024-05-01"));
        ActivityController<ArticleQaActivity> first = Robolectric.buildActivity(ArticleQaActivity.class, intent).setup();
        // The activity's web_view is a wrapping WebView type; getView() returns the Android
        // WebView that Robolectric shadows.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) first.get().findViewById(R.id.web_view)).getView();
        String url = shadowOf(web).getLastLoadedUrl();
        // A first open loads yzyh.html for article 1001 with the QA api, starting at page 1 and
        // scroll 0.
        assertTrue(url, url.startsWith(StubServer.host() + "/files/disc/web/yzyh.html?") && url.contains("&id=1001&")
                && url.contains("&api=article.qa") && url.endsWith("&setPage=1&scrollT=0"));
        assertEquals("应知应会", first.get().getTitleTV().getText().toString());

        // the page reports where the reader is through its bridge
        ((ArticleQaActivity) shadowOf(web).getJavascriptInterface("dealJsListner")).saveState("2", "350");
        // The first instance is fully destroyed, so the saved position must outlive the activity
        // instance.
        first.pause().stop().destroy();
        ArticleQaActivity second = Robolectric.buildActivity(ArticleQaActivity.class, intent).setup().get();
        WebView web2 = (WebView) ((com.tencent.smtt.sdk.WebView) second.findViewById(R.id.web_view)).getView();
        // The new instance resumes at the saved page and scroll instead of starting at page 1 and
        // scroll 0.
        assertTrue(shadowOf(web2).getLastLoadedUrl().endsWith("&setPage=2&scrollT=350"));

        // the stand-in serves the page the app loads
        assertTrue(StubServer.fetch(url.substring(StubServer.host().length())).contains("dealJsListner.saveState"));
    }

    @Test
    public void job11_newsTabsPerCategoryOpenTheirArticles() {
        HomeMainActivityNew home = open(HomeMainActivityNew.class, null);
        ListView menu = home.findViewById(R.id.lv_menu);
        // Waits for the single banner header, whose tap opens the news screen.
        StubServer.waitFor(() -> rowCount(menu) == 3 && banners(menu).size() == 1);
        banners(menu).get(0).performClick();
        HomeFindActivity find = follow(home, HomeFindActivity.class);
        TabLayout tabs = find.findViewById(com.evnotra.nurseforshulan.cf1.R.id.tab_layout);
        // The news screen has one tab per news category, three here.
        assertEquals(3, tabs.getTabCount());
        assertEquals("护理动态", tabs.getTabAt(1).getText().toString());
        // The banner strip is hidden on the news screen.
        assertEquals(View.GONE, find.findViewById(R.id.rl_banner_bottom).getVisibility());

        ViewPager pager = find.findViewById(com.evnotra.nurseforshulan.cf1.R.id.view_pager);
        // getItem(0) must return the fragment the pager attached, since its view is polled next.
        FindNewsFragment news = (FindNewsFragment) ((FragmentPagerBaseAdapter) pager.getAdapter()).getItem(0);
        StubServer.waitFor(() -> news.getView() != null && rowCount((ListView) news.getView().findViewById(R.id.lv_knowledge)) == 2);
        ListView lv = news.getView().findViewById(R.id.lv_knowledge);
        assertEquals("我院护理部开展护理技能竞赛", ((TextView) row(lv, 0).findViewById(R.id.tv_news_title)).getText().toString());
        row(lv, 0).performClick();
        Intent article = shadowOf(find).getNextStartedActivity();
        assertEquals(ArticleDetailForShulanActivity.class.getName(), article.getComponent().getClassName());
        // Tapping a news row opens the article page with that article's id, 9101.
        assertEquals(9101L, article.getLongExtra("id", 0));
    }

    @Test
    public void newsLoadMoreThatFailsAsksItsPageAgain() throws Exception {
        HomeMainActivityNew home = open(HomeMainActivityNew.class, null);
        ListView menu = home.findViewById(R.id.lv_menu);
        StubServer.waitFor(() -> rowCount(menu) == 3 && banners(menu).size() == 1);
        banners(menu).get(0).performClick();
        ViewPager pager = follow(home, HomeFindActivity.class).findViewById(com.evnotra.nurseforshulan.cf1.R.id.view_pager);
        // Tab index 2 is the notices category.
        Fragment notices = ((FragmentPagerBaseAdapter) pager.getAdapter()).getItem(2);
        StubServer.waitFor(() -> notices.getView() != null && rowCount((ListView) notices.getView().findViewById(R.id.lv_knowledge)) == 10);
        ListView lv = notices.getView().findViewById(R.id.lv_knowledge);
        // Stopping the server makes the next load-more fail.
        StubServer.stop();
        loadMore(lv);
        StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        StubServer.start();
        loadMore(lv);
        // The notices' second page holds a single item, so the successful retry goes from 10 to 11
        // rows and row 10 is that item.
        StubServer.waitFor(() -> rowCount(lv) == 11);
        assertEquals("关于开展护士节系列活动的通知", ((TextView) row(lv, 10).findViewById(R.id.tv_news_title)).getText().toString());
    }

    @Test
    @Config(shadows = {RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
            RealTabShadows.RealTabSpec.class, ShadowLocalActivityManagerForTabs.class})
    public void job12_nursingInfoListPagesAndOpensTheArticleCountingTheView() {
        // Logs in first, since the training screens need a signed-in user.
        LoginHelper.as("13800000001", "123456");
        // The training home is a tab activity, hence the real tab shadows in the Config above.
        NurseTrainingActivity training = TrainingHelper.open();
        training.findViewById(R.id.tv_training_news).performClick();
        JournalismListActivity list = follow(training, JournalismListActivity.class);
        ListView lv = list.findViewById(R.id.lv_journalism_list);
        StubServer.waitFor(() -> rowCount(lv) == 10);
        loadMore(lv);
        // The second page adds two items, bringing the list to 12 rows.
        StubServer.waitFor(() -> rowCount(lv) == 12);
        View second = row(lv, 1);
        assertEquals("新版静脉治疗护理技术操作标准解读", ((TextView) second.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("2024-06-11", ((TextView) second.findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_time)).getText().toString());

        second.performClick();
        ArticleDetailActivity detail = follow(list, ArticleDetailActivity.class);
        // The list passes the item's id under nursingInfoId, 502 for row 1.
        assertEquals(502L, detail.getIntent().getLongExtra("nursingInfoId", 0));
        TextView source = detail.findViewById(R.id.tv_source);
        StubServer.waitFor(() -> source.getText().length() > 0);
        assertEquals("来源：中华护理学会", source.getText().toString());
        // the date shown is the publish time
        assertEquals("2024-06-11 08:31:00", ((TextView) detail.findViewById(R.id.tv_update_time)).getText().toString());
        // The detail body is read from the Android WebView inside the wrapping WebView type.
        String html = shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) detail.findViewById(R.id.wv_content)).getView())
                .getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("新版静脉治疗护理技术操作标准解读：本文介绍相关要点"));

        // the view was counted (the count is asked the way the app asks, until its POST has landed)
        StubServer.waitFor(() -> viewCount(detail, 502) == 11);
    }

    static int viewCount(Activity ctx, long id) {
        // A one-element array lets the anonymous callback store the result for the poll below.
        final BaseResult[] found = new BaseResult[1];
        // Sends the same GET the app uses for this nursing info item, with no parameters. Each
        // call from the outer waitFor makes a fresh request, so a later count is seen once the
        // page's POST has landed.
        HttpUtil.sendGetRequest(ctx, Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/nursingInfo/v2.6.1.1/find/" + id,
                new HashMap<String, String>(), false, new HttpStringCallback<String>() {
                    @Override
                    public void onSucceed(BaseResult result) {
                        found[0] = result;
                    }

                    @Override
                    public void onFailed(HttpException exception, String msg) {
                    }
                });
        StubServer.waitFor(() -> found[0] != null);
        return found[0].getAsJsonObject().getIntValue("viewCount");
    }

    /** The image the gallery page for path shows once decoded, or null. */
    static Drawable galleryImage(PhotoGalleryActivity gallery, String path) {
        // Scans every attached fragment and picks the page whose imagePath argument equals path.
        for (Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            View v = f.getView();
            if (v != null && path.equals(f.getArguments().getString("imagePath"))
                    && v.findViewById(R.id.gallery_view_pager_sample_item_progress).getVisibility() == View.GONE) {
                return ((ImageView) v.findViewById(R.id.gallery_view_pager_sample_item_image)).getDrawable();
            }
        }
        return null;
    }

    @Test
    public void job9_galleryPagesThroughTheImagePaths() {
        // Absolute paths to files on disk, so the gallery decodes local files rather than URLs.
        String[] paths = {new File("stubs/server/files/disc/banner_home.png").getAbsolutePath(),
                new File("stubs/server/files/disc/news_cover.png").getAbsolutePath()};
        Bundle b = new Bundle();
        b.putStringArray("imagePaths", paths);
        PhotoGalleryActivity gallery = open(PhotoGalleryActivity.class, b);
        ViewPager pager = gallery.findViewById(R.id.gallery_view_pager_sample_gallery);
        // One pager page per path.
        assertEquals(2, pager.getAdapter().getCount());
        StubServer.waitFor(() -> galleryImage(gallery, paths[0]) != null);
        // The two images are 64 and 32 pixels wide, so the widths show that each page decoded its
        // own file.
        assertEquals(64, galleryImage(gallery, paths[0]).getIntrinsicWidth());
        // Moving to page 1 makes the pager create and load the second page.
        pager.setCurrentItem(1);
        StubServer.waitFor(() -> galleryImage(gallery, paths[1]) != null);
        assertEquals(32, galleryImage(gallery, paths[1]).getIntrinsicWidth());
    }
}
