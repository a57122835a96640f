/*
 * Builds the app's home screen: a pull-to-refresh list of menu categories with an optional banner
 * header. Two independent POST requests feed it. app.info fills the public static category list,
 * banner and domain fields that HomeFindActivity later reads, and then rebuilds the banner header.
 * category.list replaces the list's rows. A pull-to-refresh sends both requests again, and tapping
 * the banner opens HomeFindActivity.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.HomeMainMenuAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BannerInfoVO;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MenuCategoryVO;
import com.evnotra.nurseforshulan.vo.MenuIdNameVO;
import com.evnotra.nurseforshulan.vo.WebUrlVO;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMainActivityNew extends BaseActivity {

    private XListView lvMenu;
    private HomeMainMenuAdapter homeMainMenuAdapter;
    private List<MenuCategoryVO> listCategory = new ArrayList<>();
    private LinearLayout viewBanner;
    private ImageView ivHead;
    private TextView tvHeadTitle;
    private LinearLayout llBannerBottom;

    //文章列表id和内容
    public static List<MenuIdNameVO> NEWS_TITLE_LIST = new ArrayList<>();

    /**
     * Null until an app.info response succeeds. initBanner here and in HomeFindActivity draws
     * nothing while it is null.
     */
    public static BannerInfoVO BANNER_INFO_VO;
    /**
     * Replaced from the response's "domain" object on every successful app.info call.
     */
    public static WebUrlVO WebUrl;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_home_main, null);
        setContentView(view);
        disableSlideBack();
        getBtnImage().setImageResource(R.mipmap.ic_main_logo);
        getBtnImage().setScaleType(ImageView.ScaleType.FIT_XY);
        getTitleTV().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTitle("蓝山综合诊疗中心");
        // initBanner runs from this request's response and uses lvMenu, which initViews assigns,
        // so it relies on the response arriving after initViews has run.
        getAppInfoData();
        initViews();

    }

    public void initViews() {
        lvMenu = findViewById(R.id.lv_menu);

        lvMenu.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh re-sends both requests. Each one stops the refresh indicator or
                // dismisses the progress dialog on its own.
                lvMenu.setPullRefreshEnable(true);
                getAppInfoData();
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Paging is turned off because category.list returns the whole list at once, which is why
        // onLoadMore is empty.
        lvMenu.setPullLoadEnable(false);
        getData();

    }

    public void getAppInfoData() {

        // Empties the shared list before sending. If the request fails, it stays empty, and a
        // HomeFindActivity opened then shows no tabs.
        NEWS_TITLE_LIST.clear();
        Map<String, String> params = new HashMap<>();
        params.put("api", "app.info");
        HttpUtil.sendPostRequest(HomeMainActivityNew.this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException error, String msg) {
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                // Dismisses the progress dialog shared with getData, so whichever response arrives
                // first closes it.
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // Swaps in a new list object rather than refilling the cleared one, so code
                    // that copied the old reference keeps the old contents.
                    NEWS_TITLE_LIST = result.toArray(MenuIdNameVO.class, "news_cate");
                    BANNER_INFO_VO = result.toObject(BannerInfoVO.class, "ads");
                    WebUrl = result.toObject(WebUrlVO.class, "domain");
                    initBanner();
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });

    }

    public void initBanner() {
        if (BANNER_INFO_VO != null) {

            // Drops the previous banner before inflating a new one, so each refresh replaces the
            // header instead of stacking another above it.
            lvMenu.removeHeaderView(viewBanner);
            viewBanner = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.head_home_main, null);
            ivHead = viewBanner.findViewById(com.evnotra.nurseforshulan.cf1.R.id.iv_head);
            tvHeadTitle = viewBanner.findViewById(R.id.tv_head_title);
            llBannerBottom = viewBanner.findViewById(R.id.ll_banner_bottom);

            lvMenu.addHeaderView(viewBanner);
            // The whole header is the click target, not just the image.
            viewBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransitionUtil.startActivity(HomeMainActivityNew.this, HomeFindActivity.class);
                }
            });

            Glide.with(this)
                    .load(BANNER_INFO_VO.getHome_pic())
                    .placeholder(R.drawable.banner_head_train)
                    .error(R.drawable.banner_head_train)
                    .centerCrop()
                    .into(ivHead);

            // A null text passes the first test because "".equals(null) is false, so the second
            // test is what hides the caption row for a missing text as well as an empty one.
            if (!"".equals(BANNER_INFO_VO.getHome_text()) && BANNER_INFO_VO.getHome_text() != null) {
                llBannerBottom.setVisibility(View.VISIBLE);
                tvHeadTitle.setText(BANNER_INFO_VO.getHome_text());
            } else {
                llBannerBottom.setVisibility(View.GONE);
            }
        }

    }

    public void getData() {
        showLoading2("");
        // Clears old rows before sending. A response with no items therefore leaves the list empty
        // rather than showing stale categories.
        listCategory.clear();
        Map<String, String> params = new HashMap<>();
        params.put("api", "category.list");
        HttpUtil.sendPostRequest(HomeMainActivityNew.this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException error, String msg) {
                // Both stop calls end whichever indicator started the request, whether the first
                // load or a pull-to-refresh.
                lvMenu.stopLoadMore();
                lvMenu.stopRefresh();
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                lvMenu.stopLoadMore();
                lvMenu.stopRefresh();
                dismissProgressDialog();
                if (result.isSuccess()) {
                    List<MenuCategoryVO> list = result.toArray(MenuCategoryVO.class);
                    // An empty result only adds a toast. The code still goes on to install an
                    // adapter over the empty list, so the old rows are gone.
                    if (BaseUtil.isEmpty(list)) showToast("无数据");
                    listCategory.addAll(list);


                    // A new adapter is built on every successful response instead of notifying the
                    // old one, so the list always shows exactly the latest result.
                    homeMainMenuAdapter = new HomeMainMenuAdapter(HomeMainActivityNew.this, listCategory);
                    lvMenu.setAdapter(homeMainMenuAdapter);

                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

}
