/*
 * Displays one question-and-answer article in a WebView page served from the web root, and
 * remembers the reader's place in it. setUpUI reads the title, date and id from the bundle and
 * applies the saved text size. getState then resets the position to page 1, scroll 0, and
 * setWebURL loads the page, passing a position cached for this id if there is one. The page's
 * script calls saveState through the dealJsListner bridge to record page and scroll in
 * latestAnchorage, and onDestroy writes that record to the cache so the next opening of the same
 * id resumes there.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.MenuArticleQaVO;
import com.evnotra.nurseforshulan.vo.WebviewAnchorageVO;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class ArticleQaActivity extends BaseActivity {

	private WebView webView;
	private TextView tvTitle;
	private TextView tvUpdateTime;

	private String title;
	private String date;

	private long id;
	private int page;

	private List<MenuArticleQaVO> listQa = new ArrayList<>();

	private ImageView ivRightTextSize;

	private String html;

	private int pagesize;

	private int urlPageNum;//当前页数
	private int urlScroll;//当前滑动的位置


	/**
	 * Filled only by saveState; onDestroy caches it only when its id is non-null.
	 */
	WebviewAnchorageVO latestAnchorage = new WebviewAnchorageVO ();


	@Override
	public void setUpUI(Bundle savedInstanceState) {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_article_qa, null);
		setContentView(view);
		initViews();

		initTextSize();

		setTitle("应知应会");

		title = getBundle().getString("title", "");
		date = getBundle().getString("date", "");
		id = getBundle().getLong("id", 0);

		tvTitle.setText(title);
		tvUpdateTime.setText(date);
		pagesize = Integer.MAX_VALUE;
		page = 1;
		getState();
	}

	public void initViews() {
		webView = findViewById(R.id.web_view);
		tvTitle = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_title);
		tvUpdateTime = findViewById(R.id.tv_update_time);
		setWebViewSettings();
	}

	private void setWebViewSettings() {
		webView.setScrollContainer(false);
		webView.setScrollbarFadingEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollContainer(false);
		webView.setScrollbarFadingEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient (new WebViewClient (){
			// 点击网页里的链接时，在新的WebViewActivity中打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Bundle bundle = new Bundle();
				bundle.putString("webUrl", url);
				TransitionUtil.startActivity(ArticleQaActivity.this, WebViewActivity.class,bundle);
				// Returning true stops this WebView from loading the link itself, so the article
				// page stays in place behind the new activity.
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
				super.onPageFinished(view, url);
			}
		});
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				Log.d("test", cm.message() + " -- From line "
						+ cm.lineNumber() + " of "
						+ cm.sourceId());
				// Returning true marks the console message as handled once it has been written to
				// the log.
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				// Page alerts are shown as a short toast instead of a dialog, and answered so the
				// page's script goes on.
				Toast.makeText(ArticleQaActivity.this, message, Toast.LENGTH_SHORT).show();
				result.confirm();
				return true;
			}
		});

		//将android上的java对象以js上的对象展示出来
		//对象名为dealJsListner，与页面进行交互的Js中使用的名字相对应。
		webView.addJavascriptInterface(this, "dealJsListner");
		// These two settings need API 16, so older devices skip them; they stop pages loaded from
		// file URLs from reading other origins or other local files.
		if(Build.VERSION.SDK_INT>=16) {
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
		}
	}

	/**
	 * 调整字体大小
	 */
	public void initTextSize() {
		setRightTextGone();
		ivRightTextSize = getRightImageView();
		setRightImageViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles the stored size 0, 1, 2 and back to 0; for example, stored 2 gives
				// (2+1)%3 = 0, normal size.
				setTextSize((CacheUtil.getArticleTextSize() + 1) % 3);
			}
		});
		// Applies the cached size at start-up; setTextSize writes it back, so an out-of-range
		// cached value is stored as 0.
		setTextSize(CacheUtil.getArticleTextSize());
	}

	public void setWebURL(){
		String Url = "";

			// Looks for a cached position whose id matches this article; the loop does not stop at
			// a match, so when several entries match, the last one's page and scroll go into the
			// URL.
			List<WebviewAnchorageVO> savedAnchorages = CacheUtil.getLearnedCoordinatesInScroll();
			if(!BaseUtil.isEmpty(savedAnchorages)){
				boolean found = false;
				for ( com.evnotra.nurseforshulan.vo.WebviewAnchorageVO webviewAnchorageVO : savedAnchorages) {
					if(webviewAnchorageVO.getId().equals(String.valueOf(id))){
						// The URL always asks for page 1 with pagesize 500 and passes the resume
						// point separately as setPage and scrollT.
						Url = HomeMainActivityNew.WebUrl.getWeb() + "/yzyh.html?ver=1.0&v1=" + CommonUtil.getVersionName(ArticleQaActivity.this) + "&format=json" + "&hospitalId=" + CacheUtil.getHospitalId() + "&uid=" + CacheUtil.getUserId() +
								"&device_no=" + CommonUtil.getDeviceId(this) + "&id=" + id + "&pagesize=" + 500 + "&page=" + 1+"&api=article.qa"+ "&setPage=" +webviewAnchorageVO.getPageNum()+"&scrollT="+webviewAnchorageVO.getUrlScroll();
						found=true;
					}
				}
				// With no match, or with an empty cache in the else branch, the URL uses the
				// fields that getState just reset.
				if(!found){
					Url = HomeMainActivityNew.WebUrl.getWeb() + "/yzyh.html?ver=1.0&v1=" + CommonUtil.getVersionName(ArticleQaActivity.this) + "&format=json" + "&hospitalId=" + CacheUtil.getHospitalId() + "&uid=" + CacheUtil.getUserId() +
							"&device_no=" + CommonUtil.getDeviceId(this) + "&id=" + id + "&pagesize=" + 500 + "&page=" + 1+"&api=article.qa"+ "&setPage=" +urlPageNum+"&scrollT="+urlScroll;
				}

			}else{
				Url = HomeMainActivityNew.WebUrl.getWeb() + "/yzyh.html?ver=1.0&v1=" + CommonUtil.getVersionName(ArticleQaActivity.this) + "&format=json" + "&hospitalId=" + CacheUtil.getHospitalId() + "&uid=" + CacheUtil.getUserId() +
						"&device_no=" + CommonUtil.getDeviceId(this) + "&id=" + id + "&pagesize=" + 500 + "&page=" + 1+"&api=article.qa"+ "&setPage=" +urlPageNum+"&scrollT="+urlScroll;
			}

		LogUtils.e(Url);
		webView.loadUrl(Url);
	}


	@JavascriptInterface
	public void saveState(String pageNum, String scroll) {
		LogUtils.e("更新最新位置："+ "页数：" +pageNum+ "scroll:"+scroll);

		// Both values arrive from the page as strings; a non-numeric one makes Integer.parseInt
		// throw NumberFormatException.
		urlPageNum = Integer.parseInt(pageNum);
		urlScroll = Integer.parseInt(scroll);

		// Only the in-memory record changes here; it reaches the cache only in onDestroy.
		latestAnchorage.setPageNum(urlPageNum);
		latestAnchorage.setUrlScroll(urlScroll);
		latestAnchorage.setId(String.valueOf(id));

	}

	public void getState(){
		// Resetting to page 1, scroll 0 before building the URL gives setWebURL its fallback, so
		// an article with nothing cached opens at the top.
		urlPageNum=1;
		urlScroll=0;
		setWebURL();
	}

	/**
	 * Maps 0, 1 and 2 to normal, larger and largest text with a matching toolbar icon; any other
	 * value takes the default branch, which sets type to 0 so that the cache holds a valid size.
	 */
	private void setTextSize(int type) {
		switch (type) {
			case 0:
				ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_0));
				webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
				break;
			case 1:
				ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_1));
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				break;
			case 2:
				ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_2));
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
				break;
			default:
				type = 0;
				ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_0));
				webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
				break;
		}
		CacheUtil.saveArticleTextSize(type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The position is written to the cache before the WebView is destroyed, once the page has
		// reported one.
		if (latestAnchorage.getId() != null) {
			CacheUtil.saveLearnedCoordinatesInScroll(latestAnchorage);
		}
		// The null check covers an activity destroyed before initViews bound the WebView.
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView.destroy();
		}
	}
}
