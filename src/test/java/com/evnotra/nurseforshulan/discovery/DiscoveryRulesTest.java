/*
 * Checks the discovery screens' edge rules against StubServer under Robolectric: the article text
 * size falling back, QA page positions kept per article, QA alerts turned into toasts, an
 * unreachable server, an unknown article, searches without hits and failed load-more paging.
 * Screens are opened and read through helpers imported from DiscoveryJobsTest (open, extras,
 * rowCount, drawableRes, loadMore). Answers arrive asynchronously, so each check on loaded data
 * first waits for a condition through StubServer.waitFor. A test that stops the server either
 * restarts it itself or leaves that to the next setUp.
 */
package com.evnotra.nurseforshulan.discovery;

import static com.evnotra.nurseforshulan.discovery.DiscoveryJobsTest.drawableRes;
import static com.evnotra.nurseforshulan.discovery.DiscoveryJobsTest.extras;
import static com.evnotra.nurseforshulan.discovery.DiscoveryJobsTest.open;
import static com.evnotra.nurseforshulan.discovery.DiscoveryJobsTest.rowCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.ArticleDetailActivity;
import com.evnotra.nurseforshulan.activity.ArticleDetailForShulanActivity;
import com.evnotra.nurseforshulan.activity.ArticleQaActivity;
import com.evnotra.nurseforshulan.activity.HomeMainActivityNew;
import com.evnotra.nurseforshulan.activity.JournalismListActivity;
import com.evnotra.nurseforshulan.activity.SearchContentByKeyWordActivity;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.utils.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rules and error paths the discovery jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryRulesTest {

    /**
     * Runs before every test so each one begins with a live StubServer and freshly reset data.
     */
    @Before
    public void setUp() throws Exception {
        // Start comes before reset, so a test that left the server stopped does not break the one
        // after it.
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void nursingArticleWithTheThirdSizeLeftByAnArticlePageFallsBackToNormalWithItsIcon() {
        // Stores size 2, as another article page could leave it; the nursing article page does not
        // keep it, shows icon 0 and writes 0 back, which the next two assertions check.
        CacheUtil.saveArticleTextSize(2);
        ArticleDetailActivity detail = open(ArticleDetailActivity.class, extras("nursingInfoId", 501L));
        ImageView size = detail.getRightImageView();
        assertEquals(R.drawable.icon_text_size_0, drawableRes(size));
        assertEquals(0, CacheUtil.getArticleTextSize());
        // Taps cycle 0 → 1 → 0, so this page offers only two sizes, even though 2 can be stored.
        size.performClick();
        assertEquals(R.drawable.icon_text_size_1, drawableRes(size));
        size.performClick();
        assertEquals(R.drawable.icon_text_size_0, drawableRes(size));
    }

    /**
     * Unwraps the Tencent X5 WebView to the platform WebView so Robolectric's shadow can report
     * the last URL loaded, which carries the page position as setPage and scrollT.
     */
    private static String qaUrl(ActivityController<ArticleQaActivity> c) {
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) c.get().findViewById(R.id.web_view)).getView();
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Builds an ArticleQaActivity with the article id and runs it through setup (create, start,
     * resume); the caller owns the controller and must pause, stop and destroy it for the position
     * to be stored.
     */
    private static ActivityController<ArticleQaActivity> qa(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleQaActivity.class).putExtras(extras("id", id));
        return Robolectric.buildActivity(ArticleQaActivity.class, intent).setup();
    }

    @Test
    public void qaPositionsAreKeptPerArticleAndALeaveWithoutOneBreaksNothing() {
        // The QA tests first open home and wait until it has filled the static
        // HomeMainActivityNew.WebUrl, and only then open a QA page.
        open(HomeMainActivityNew.class, null);
        StubServer.waitFor(() -> HomeMainActivityNew.WebUrl != null);
        // left before the page reported a position
        qa(1001).pause().stop().destroy();
        // The article left without a reported position still opens at page 1, scroll 0.
        ActivityController<ArticleQaActivity> first = qa(1001);
        assertTrue(qaUrl(first).endsWith("&setPage=1&scrollT=0"));
        // Reports page 3 at scroll 120 as the page itself would; the destroy on the next line
        // stores it for article 1001.
        first.get().saveState("3", "120");
        first.pause().stop().destroy();

        // Article 1501 opens at the default position with its own id in the URL, so the stored
        // position belongs to 1001 only.
        ActivityController<ArticleQaActivity> other = qa(1501);
        assertTrue(qaUrl(other).contains("&id=1501&") && qaUrl(other).endsWith("&setPage=1&scrollT=0"));
        other.pause().stop().destroy();
        // Reopening 1001 gets its stored page and scroll back, even after another article was
        // opened and closed in between.
        assertTrue(qaUrl(qa(1001)).endsWith("&setPage=3&scrollT=120"));
    }

    @Test
    public void aQaPageAlertIsToastedAndAnsweredSoThePageGoesOn() {
        open(HomeMainActivityNew.class, null);
        StubServer.waitFor(() -> HomeMainActivityNew.WebUrl != null);
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) qa(1001).get().findViewById(R.id.web_view)).getView();
        // One-element array so the JsResult callback lambda can record that the page was answered.
        boolean[] answered = {false};
        // Calls the chrome client's onJsAlert directly; returning true means the client handled
        // the alert itself, and the JsResult callback confirms the page was answered so its script
        // can go on.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "", "已收藏", new JsResult(r -> answered[0] = true)));
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(answered[0]);
    }

    @Test
    public void anUnreachableServerLeavesTheHomeMenuEmptyWithAToast() throws Exception {
        // Stops the server before home opens, so the menu request fails; no restart here, the next
        // setUp starts it again.
        StubServer.stop();
        HomeMainActivityNew home = open(HomeMainActivityNew.class, null);
        // Waits for any toast as the sign that the failure has been handled, then expects zero
        // menu rows.
        StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, rowCount(home.findViewById(R.id.lv_menu)));
    }

    @Test
    public void anUnknownArticleToastsTheServersMessage() {
        // Id 999 is unknown to the StubServer data; the message the server returns is toasted as
        // it is.
        open(ArticleDetailForShulanActivity.class, extras("id", 999L));
        StubServer.waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSearchWithoutHitsShowsTheEmptyViewAndANewSearchHidesIt() {
        SearchContentByKeyWordActivity search = open(SearchContentByKeyWordActivity.class, extras("cid", 2L));
        EditText keyword = search.findViewById(R.id.et_search_content);
        ListView lv = search.findViewById(R.id.lv_search_result);
        // This keyword has no hits in category 2: the result list goes GONE and a no_data_view is
        // put on screen.
        keyword.setText("体温");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubServer.waitFor(() -> lv.getVisibility() == View.GONE);
        assertNotNull(search.findViewById(R.id.no_data_view));

        // A search with one hit shows the list again, and no_data_view is no longer found at all,
        // so it is taken out of the view tree, not just hidden.
        keyword.setText("交接班");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubServer.waitFor(() -> rowCount(lv) == 1);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(null, search.findViewById(R.id.no_data_view));
    }

    /** Runs a load-more with the server down, then brings the server back. */
    private static void failedLoadMore(ListView lv) throws Exception {
        // Stops the server so the next page request fails, and restarts it only after the loading
        // dialog has closed, so the failure is handled before a retry.
        StubServer.stop();
        DiscoveryJobsTest.loadMore(lv);
        StubServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        StubServer.start();
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgainAndANewSearchStartsAtPageOne() throws Exception {
        // Category 0 with this keyword gives pages of 20 rows: one page shows 20, the next brings
        // the list to 30.
        SearchContentByKeyWordActivity search = open(SearchContentByKeyWordActivity.class, extras("cid", 0L));
        EditText keyword = search.findViewById(R.id.et_search_content);
        ListView lv = search.findViewById(R.id.lv_search_result);
        keyword.setText("的");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubServer.waitFor(() -> rowCount(lv) == 20);
        // After a failed load-more the next one still adds the second page (20 → 30), so the
        // failure did not advance the page number.
        failedLoadMore(lv);
        DiscoveryJobsTest.loadMore(lv);
        StubServer.waitFor(() -> rowCount(lv) == 30);

        // A new keyword starts again at page 1: its 18 rows replace the 30 instead of being
        // appended.
        keyword.setText("患者");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubServer.waitFor(() -> rowCount(lv) == 18);

        // The news list pages by 10; after a failed load-more its rows stay, no empty view is
        // shown, and the retry brings it to 12.
        JournalismListActivity news = open(JournalismListActivity.class, null);
        ListView nv = news.findViewById(R.id.lv_journalism_list);
        StubServer.waitFor(() -> rowCount(nv) == 10);
        failedLoadMore(nv);
        assertNull(news.findViewById(R.id.no_data_view));
        DiscoveryJobsTest.loadMore(nv);
        StubServer.waitFor(() -> rowCount(nv) == 12);
    }
}
