/*
 * Shows one article fetched by id. It posts an "article.detail" request, then fills the title,
 * star marker, update date, summary and a WebView. It also sets up attachment and Q&A rows that
 * either open follow-up screens or show a toast. Text size cycles through three levels stored in
 * CacheUtil and re-applied on restart. Link taps inside the WebView only toast the URL. The static
 * openWord sends a blocking HEAD request to read a file's Content-Type. It then routes the URL to
 * a PDF viewer, an online office viewer, a video player, or a plain web view.
 */
package com.evnotra.nurseforshulan.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MenuArticleDetailVO;
import com.lidroid.xutils.exception.HttpException;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * 文章页
 */
public class ArticleDetailForShulanActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvUpdateTime;
    private TextView tvSummary;
    private WebView wvContent;
    private RelativeLayout rlFile;
    private TextView tvFile;
    private RelativeLayout rlQa;
    private TextView tvQa;
    private WebSettings webSettings;
    private ImageView ivStar;
    private ImageView ivRightTextSize;
    private MenuArticleDetailVO vo;
    private long id;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_article_detail_shulan, null);
        setContentView(view);

        // initViews has to precede initTextSize, because setTextSize uses webSettings, which
        // initViews assigns.
        initViews();
        setTitle("详情");
        initTextSize();

        // getLong without a default returns 0 when the extra is absent, and that 0 is then sent as
        // the id.
        id = getBundle().getLong("id");
        getData();
    }

    public void initViews() {
        tvTitle = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_title);
        tvUpdateTime = findViewById(R.id.tv_update_time);
        tvSummary = findViewById(R.id.tv_summary);
        wvContent = findViewById(R.id.wv_content);
        rlFile = findViewById(R.id.rl_file);
        tvFile = findViewById(R.id.tv_file);
        rlQa = findViewById(R.id.rl_qa);
        tvQa = findViewById(R.id.tv_qa);
        ivStar = findViewById(R.id.iv_star);

        // This screen uses the platform android.webkit WebView and registers no JavaScript
        // interface, unlike the article screen that loads a bridge key.
        wvContent.setWebChromeClient(new WebChromeClient());
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true without loading means tapped links never navigate; the user only
                // sees the URL in a toast.
                showToast(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the loading dialog once the HTML has rendered; getData's callbacks also
                // close it.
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
                // Cycles 0→1→2→0, so three taps bring the size back to NORMAL.
                setTextSize((CacheUtil.getArticleTextSize() + 1) % 3);
            }
        });
        setTextSize(CacheUtil.getArticleTextSize());
    }

    public void getData() {
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        // The endpoint is chosen by the "api" parameter, and the article is chosen by its id sent
        // as a string.
        params.put("api", "article.detail");
        params.put("id", String.valueOf(id));
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // The fields below are read straight from the returned object; only is_star
                    // decides whether a view's visibility changes.
                    vo = result.toObject(MenuArticleDetailVO.class);

                    tvTitle.setText(vo.getTitle());
                    // The star is only ever made visible here, never hidden, so its hidden state
                    // comes from the layout.
                    if (vo.is_star()) {
                        ivStar.setVisibility(View.VISIBLE);
                    }
                    // The null pattern leaves the output format to DateUtil, while the bottom-bar
                    // bundles ask explicitly for yyyy-MM-dd.
                    tvUpdateTime.setText(DateUtil.formatDate(null, vo.getDate_update()));
                    tvSummary.setText(vo.getSummary());
                    // Clears the "详情" title set in setUpUI once the article's own title is shown
                    // in the body.
                    setTitle("");
                    String html = vo.getContent().replace("\\\"", "\"");    // \" 变成 "
                    // The base URL is null, so relative paths inside the content have nothing to
                    // resolve against.
                    wvContent.loadDataWithBaseURL(null, getHtmlData(html), "text/html", "utf-8", null);
                    // Must come after vo is assigned, because setBottomBar and its click handlers
                    // read vo.
                    setBottomBar();
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * Maps 0, 1 and 2 to NORMAL, LARGER and LARGEST with matching icons. Any other value falls
     * back to NORMAL, keeps whatever icon was showing, and is stored as 0.
     */
    private void setTextSize(int type) {
        switch (type) {
            case 0:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_0));
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                break;
            case 1:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_1));
                webSettings.setTextSize(WebSettings.TextSize.LARGER);
                break;
            case 2:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_2));
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);
                break;
            default:
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                type = 0;
                break;
        }
        // This value is shared with any other screen that reads CacheUtil's article text size, so
        // its range differs from screens that use only two levels.
        CacheUtil.saveArticleTextSize(type);
    }

    /**
     * Each row is coloured and wired by its own flag: is_attachment for the file row and is_qa for
     * the Q&A row. A row that is present opens a follow-up screen; an absent one shows a toast.
     */
    private void setBottomBar() {
        if (vo.is_attachment()) {
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to its minimum size first.
            Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_file_true);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());//必须设置图片大小，否则不显示
            tvFile.setCompoundDrawables(rightDrawable, null, null, null);
            tvFile.setTextColor(getResources().getColor(R.color.main_green));
            rlFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads vo when it happens, and sends the id, title, summary and a
                    // yyyy-MM-dd date to the attachment screen.
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", vo.getId());
                    bundle.putString("title", vo.getTitle());
                    bundle.putString("summary", vo.getSummary());
                    bundle.putString("date", DateUtil.formatDate("yyyy-MM-dd", vo.getDate_update()));
                    TransitionUtil.startActivity(ArticleDetailForShulanActivity.this, ArticleFileActivity.class, bundle);
                }
            });
        } else {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_file_false);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());//必须设置图片大小，否则不显示
            tvFile.setCompoundDrawables(rightDrawable, null, null, null);
            tvFile.setTextColor(getResources().getColor(R.color.c3_color));
            rlFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("暂无附件");
                }
            });
        }
        if (vo.is_qa()) {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_qa_true);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());//必须设置图片大小，否则不显示
            tvQa.setCompoundDrawables(rightDrawable, null, null, null);
            tvQa.setTextColor(getResources().getColor(R.color.main_blue));
            rlQa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Q&A screen gets the same four extras as the attachment screen, so both
                    // can show the same article header.
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", vo.getId());
                    bundle.putString("title", vo.getTitle());
                    bundle.putString("summary", vo.getSummary());
                    bundle.putString("date", DateUtil.formatDate("yyyy-MM-dd", vo.getDate_update()));
                    TransitionUtil.startActivity(ArticleDetailForShulanActivity.this, ArticleQaActivity.class, bundle);
                }
            });
        } else {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_qa_false);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());//必须设置图片大小，否则不显示
            tvQa.setCompoundDrawables(rightDrawable, null, null, null);
            tvQa.setTextColor(getResources().getColor(R.color.c3_color));
            rlQa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("暂无问答");
                }
            });
        }
    }

    /**
     * This head has the same viewport and media-width rules as the other article screen, but no
     * link colour rule.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}" +
                "iframe{max-width: 100%; width:auto; height:auto;}" +
                "video{max-width: 100%; width:auto; height:auto;}</style></head>";

        String contentHtml = "<html>" + head + "<body>" + "<p style=\"word-break:break-all\">" + bodyHTML + "</p></body></html>";
        StringBuilder contextHtmlBuilder = new StringBuilder(contentHtml);

        contextHtmlBuilder = decorateHtml(contextHtmlBuilder);
        return contextHtmlBuilder.toString();
    }

    private StringBuilder decorateHtml(StringBuilder htmlString) {
        // Inserts the local scripts right before </head>
        if (htmlString != null) {
            String content = htmlString.toString();

            // The head built in getHtmlData always contains "</head>", so the index is never -1.
            int endIndex = content.indexOf("</head>");
            String leftStr = content.substring(0, endIndex);
            String rightStr = content.substring(endIndex);
            // Only two asset scripts are injected, and there is no key script, because this
            // WebView has no bridge registered.
            String bodyStyleString = getJSFromAssets("jquery-2.1.4.min.js")
                    + getJSFromAssets("href-caller.min.js");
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
        // On an IOException the result is only the opening script tag, and the error is logged.
        String content = "";
        try {
            content += "<script type='text/javascript'>";
            InputStream inputStream = getAssets().open(fileName);
            InputStreamReader in = new InputStreamReader(inputStream);
            BufferedReader buffreader = new BufferedReader(in);
            String line = "";
            String results = "";
            // readLine drops line terminators, so the file's lines are joined directly.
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
        // Picks up any size change made on another screen while this one was stopped.
        setTextSize(CacheUtil.getArticleTextSize());
    }

    /**
     * 通过HEAD请求判断文档类型
     * The HEAD request blocks, so callers (the attachment rows) run this off the main thread.
     */
    public static void openWord(Activity activity, String url) {
        // type stays "" when the request fails, returns a non-2xx status, or has no Content-Type
        // header. In those cases the final else branch opens the URL in WebViewActivity.
        String type = "";
        LogUtil.i(url + "==0===" + type);
        // execute() below is synchronous, so this method blocks the calling thread until the HEAD
        // response arrives.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .head()
                .build();

        try {
            Response response = client.newCall(request).execute();
            // A non-2xx status throws, and the catch below treats it the same as a network error:
            // type is left empty.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            Headers responseHeaders = response.headers();
            // Header names are compared case-insensitively. If several Content-Type headers exist,
            // the last one wins.
            for (int i = 0; i < responseHeaders.size(); i++) {
                if (responseHeaders.name(i).equalsIgnoreCase("Content-Type")) {
                    type = responseHeaders.value(i);
                }
            }
            LogUtil.i(url + "==1===" + type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each comparison is against the whole header value. A value with parameters, such as
        // "application/pdf; charset=x", matches none of the branches and reaches the last else.
        if (type.equalsIgnoreCase("application/pdf")) {  // PDF
            // The name is the text after the last "/". For example, ".../docs/report.pdf" gives
            // "report.pdf", and any query string is kept.
            String name = url.substring(url.lastIndexOf("/") + 1);
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("url", url);
            TransitionUtil.startActivity(activity, PdfViewerActivity.class, bundle);
        } else if (type.equalsIgnoreCase("application/x-xls") // 一般excel文件包括xls和xlsx
                || type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")   // xlsx
                || type.equalsIgnoreCase("application/msword")      // doc
                || type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")   // docx
                || type.equalsIgnoreCase("application/vnd.ms-powerpoint")   // ppt
                || type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")   // pptx
                ) {  // xls,xlsx,doc,docx,ppt,pptx
            Bundle bundle = new Bundle();
            // The file URL is appended after "src=" exactly as given, without encoding, and the
            // result opens on SERVER_HOST's viewer page.
            bundle.putString("webUrl", Constants.SERVER_HOST + "/op/view.aspx?src=" + url);
            bundle.putBoolean("goBackEnable", false);
            TransitionUtil.startActivity(activity, WebViewActivity.class, bundle);
        } else if (type.equalsIgnoreCase("video/mp4")
                || type.equalsIgnoreCase("video/mpeg4")
                ) {
            Bundle bundle = new Bundle();
            bundle.putString("media_type", "videoondemand");
            bundle.putString("decode_type", "hardware");
            bundle.putString("videoPath", url);
            // The video player is started for a result with request code 100, so the calling
            // activity receives that code back.
            TransitionUtil.startActivityForResult(activity, NEVideoPlayerActivity.class, bundle, 100);
        } else {
            // Any other or unknown type opens the raw URL in WebViewActivity, with back navigation
            // inside it disabled.
            Bundle bundle = new Bundle();
            bundle.putString("webUrl", url);
            bundle.putBoolean("goBackEnable", false);
            TransitionUtil.startActivity(activity, WebViewActivity.class, bundle);
        }
    }
}
