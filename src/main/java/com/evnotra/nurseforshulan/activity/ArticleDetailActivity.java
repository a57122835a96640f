/*
 * Shows one nursing-info article and counts the view. setUpUI reads nursingInfoId from the launch
 * bundle and builds two endpoint URLs from it. It then fires a GET for the article and a separate
 * POST to the view-count URL; the POST does not wait for the GET. The GET callback fills the
 * title, publish time and source, and loads the content into a WebView. Before loading, the
 * content is wrapped in a fixed head, and a script holding the bridge key plus three asset scripts
 * is spliced in before </head>. Text size toggles between two levels through a value kept in
 * CacheUtil and shared with other screens.
 */
package com.evnotra.nurseforshulan.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.NursingInfoListRespDTO;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ArticleDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvUpdateTime;
    private WebView wvContent;
    private TextView tvSource;
    private WebSettings webSettings;
    private WebViewUtil.JsInterface jsInterface;
    private ImageView ivRightTextSize;
    private NursingInfoListRespDTO journalismData;    //资讯详情
    private long nursingInfoId;
    private String SET_BROWSER_SUM = "";
    private String GET_JOURNALISM_DETAIL = "";

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_article_detail, null);
        setContentView(view);

        // initViews must run before initTextSize, because setTextSize writes to webSettings, which
        // is only assigned inside initViews.
        initViews();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setTitle("资讯详情");
        initTextSize();

        // A missing extra defaults to 0, so both URLs then end in "/0".
        nursingInfoId = getBundle().getLong("nursingInfoId", 0);
        // Both URLs must be built before getData and setData run, since those methods read these
        // fields when they send their requests.
        SET_BROWSER_SUM = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/nursingInfo/v2.6.1.1/viewCalculate/" + nursingInfoId;
        GET_JOURNALISM_DETAIL = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/nursingInfo/v2.6.1.1/find/" + nursingInfoId;
        getData();
        setData();
    }

    public void initViews() {
        tvTitle = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_title);
        tvUpdateTime = findViewById(R.id.tv_update_time);
        tvSource = findViewById(R.id.tv_source);
        wvContent = findViewById(R.id.wv_content);
        wvContent.setWebChromeClient(new WebChromeClient());
        // The interface is created with null arguments, and its key field is later written into
        // the page by decorateHtml, so this must run before any HTML is built.
        jsInterface = (WebViewUtil.JsInterface) WebViewUtil.getJavaScriptInterface(this, null, null);
        // The name registered here must match the one removed in shouldOverrideUrlLoading.
        // Otherwise the bridge would stay attached to pages reached through links.
        wvContent.addJavascriptInterface(jsInterface, "dealJsListner");
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The native interface is only meant for the article content rendered above
                view.removeJavascriptInterface("dealJsListner");
                // Returning true after loadUrl makes this same WebView open the link itself, now
                // without the bridge, instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog is also dismissed in the request callbacks, so it closes on whichever
                // of the two comes first.
                dismissProgressDialog();
                super.onPageFinished(view, url);
            }
        });
        wvContent.setScrollContainer(false);
        wvContent.setScrollbarFadingEnabled(false);
        wvContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings = wvContent.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
    }

    public void initTextSize() {
        setRightTextGone();
        ivRightTextSize = getRightImageView();
        setRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two levels, the click alternates 0→1→0. A cached 2 left by a screen with
                // three levels gives (2+1)%2 = 1.
                setTextSize((CacheUtil.getArticleTextSize() + 1) % 2);
            }
        });
        setTextSize(CacheUtil.getArticleTextSize());
    }

    /**
     * 获取资讯详情
     */
    private void getData() {
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        // The request is asynchronous; the views are only filled in onSucceed. On failure the
        // dialog closes and the fields keep their layout defaults.
        HttpUtil.sendGetRequest(this, GET_JOURNALISM_DETAIL, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // Only publishTime is checked for null. The title, source and content are used
                    // exactly as the result returns them.
                    journalismData = result.toObject(NursingInfoListRespDTO.class);

                    tvTitle.setText(journalismData.getTitle());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    //小写的mm表示的是分钟
                    if (journalismData.getPublishTime() != null) {
                        tvUpdateTime.setText(sdf.format(journalismData.getPublishTime()));
                    }
                    tvSource.setText("来源：" + journalismData.getSource());
                    // Turns escaped quotes back into plain ones. For example, img src=\"a.png\"
                    // becomes img src="a.png", so the attributes parse as HTML.
                    String html = journalismData.getContent().replace("\\\"", "\"");    // \" 变成 "
                    // The base URL is null, so relative links and image paths in the content have
                    // no base to resolve against.
                    wvContent.loadDataWithBaseURL(null, getHtmlData(html), "text/html", "utf-8", null);
                }
            }
        });
    }

    /**
     * 设置简介页的阅读收到点击量
     */
    private void setData() {
        Map<String, String> params = new HashMap<>();
        // Fire-and-forget: failures are ignored, and success is only logged.
        HttpUtil.sendPostRequest(this, SET_BROWSER_SUM, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    LogUtils.e("-----------------------------浏览量成功-----------------------------");
                }
            }
        });
    }

    /**
     * Maps 0 to NORMAL and 1 to LARGEST. Any other value, such as a 2 saved elsewhere, falls back
     * to NORMAL and is stored as 0.
     */
    private void setTextSize(int type) {
        switch (type) {
            case 0:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_0));
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                break;
            case 1:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_1));
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);
                break;
            default:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_0));
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                type = 0;
                break;
        }
        // Saving here means both the click handler and onRestart read back the level that was last
        // applied.
        CacheUtil.saveArticleTextSize(type);
    }

    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}" +
                "iframe{max-width: 100%; width:auto; height:auto;}" +
                "video{max-width: 100%; width:auto; height:auto;}" +
                "a:link{color:#1A9188;}+</style></head>";

        // The whole body sits inside one p with word-break:break-all, so long unbroken strings
        // wrap instead of widening the page.
        String contentHtml = "<html>" + head + "<body>" + "<p style=\"word-break:break-all\">" + bodyHTML + "</p></body></html>";
        StringBuilder contextHtmlBuilder = new StringBuilder(contentHtml);

        contextHtmlBuilder = decorateHtml(contextHtmlBuilder);
        return contextHtmlBuilder.toString();
    }

    private StringBuilder decorateHtml(StringBuilder htmlString) {
        // Inserts the bridge's key and the local scripts right before </head>
        if (htmlString != null) {
            String content = htmlString.toString();
            // getHtmlData always puts "</head>" in the string, so endIndex is found and both
            // substrings are valid.
            int endIndex = content.indexOf("</head>");
            String leftStr = content.substring(0, endIndex);
            String rightStr = content.substring(endIndex);
            // Inline scripts run in document order, so dealJsKey is defined before the three asset
            // scripts execute.
            String bodyStyleString = "<script type='text/javascript'>var dealJsKey='" + jsInterface.key + "';</script>"
                    + getJSFromAssets("jquery-2.1.4.min.js")
                    + getJSFromAssets("href-caller.min.js")
                    + getJSFromAssets("call-video.min.js");
            htmlString = new StringBuilder(leftStr + bodyStyleString + rightStr);
        } else {
            htmlString = new StringBuilder();
        }
        return htmlString;
    }

    /**
     * 获取本地js文件内容
     */
    private String getJSFromAssets(String fileName) {
        // If the asset cannot be opened or read, the exception is logged and the result is just
        // the opening script tag.
        String content = "";
        try {
            content += "<script type='text/javascript'>";
            InputStream inputStream = getAssets().open(fileName);
            InputStreamReader in = new InputStreamReader(inputStream);
            BufferedReader buffreader = new BufferedReader(in);
            String line = "";
            String results = "";
            // readLine strips line terminators, so the lines of the file are joined with nothing
            // between them.
            while ((line = buffreader.readLine()) != null) {
                results += line;
            }
            content += results + "</script>";
            inputStream.close();
        } catch (IOException e) {
            LogUtils.e(e);
        }
        return content;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-applies the stored level on return, because another screen may have changed the same
        // CacheUtil value in the meantime.
        setTextSize(CacheUtil.getArticleTextSize());
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        wvContent.destroy();
        super.onDestroy();
    }
}
