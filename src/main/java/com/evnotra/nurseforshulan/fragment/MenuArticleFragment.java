/*
 * Shows a paged list of articles for one category id, fetched by POST with "api" set to
 * "article.list" and displayed in an XListView with pull-to-refresh and load-more. newInstance
 * stores the id in the arguments, initView reads it back and finds the list, and initData sets
 * page 1 of size 10 before the first getData. The list listener resets or advances pageNum and
 * calls getData again, and the request callback reads the same pageNum to decide between replacing
 * and appending. The no-data annotation refers to getData by name, so the two must stay in step.
 */
package com.evnotra.nurseforshulan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.MainSecondaryMenuActivity;
import com.evnotra.nurseforshulan.adapter.MenuArticleAdapter;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MenuArticleVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 文章列表
 */

@NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_00, refreshMethod = "getData")
public class MenuArticleFragment extends com.evnotra.nurseforshulan.education_course.fragment.BaseFragment {
    private int pageNum;
    private int pageSize;
    private MainSecondaryMenuActivity activity;
    private View rootView;
    private XListView xlvArticle;
    /**
     * Owned by the fragment and handed to the adapter, which shares this same list; page 1 clears
     * and refills it in place and later pages append to it.
     */
    private List<MenuArticleVO> results = new ArrayList<>();
    private MenuArticleAdapter menuArticleAdapter;
    /**
     * Stays null when the fragment was built without arguments; String.valueOf on a null Long then
     * sends the text "null" as the cid.
     */
    private Long cid;

    /**
     * @Description: 工厂方法
     */
    public static MenuArticleFragment newInstance(Long cid) {
        MenuArticleFragment newFragment = new MenuArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("cid", cid);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainSecondaryMenuActivity: the loading, toast and dialog calls all go
        // through this reference, and any other host fails the cast here.
        activity = (MainSecondaryMenuActivity) context;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        Bundle args = getArguments();
        if (args != null) {
            cid = args.getLong("cid");
        }

        // Reuses the view inflated earlier if initView runs again, but the list reference is
        // always looked up afresh from it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_menu_article, null);
        }
        xlvArticle = rootView.findViewById(R.id.xlv_article);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initList();
        pageNum = 1;
        pageSize = 10;
        getData();
    }

    private void initList() {
        xlvArticle.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A short page turns load-more off, so a refresh starts again at page 1 and
                // switches it back on.
                pageNum = 1;
                xlvArticle.setPullLoadEnable(true);
                xlvArticle.setPullRefreshEnable(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onFailed steps it back so the same page
                // is asked for on the next attempt.
                pageNum += 1;
                getData();
            }
        });
        xlvArticle.setPullLoadEnable(true);
    }

    public void getData() {
        // 发送请求
        activity.showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("api", "article.list");
        params.put("cid", String.valueOf(cid));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("page", String.valueOf(pageNum));

        HttpUtil.sendPostRequest(activity, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                xlvArticle.stopLoadMore();
                xlvArticle.stopRefresh();
                activity.dismissProgressDialog();
                // A failed load-more leaves its page to be asked again.
                if (pageNum > 1) {
                    pageNum--;
                }
                activity.showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                xlvArticle.stopLoadMore();
                xlvArticle.stopRefresh();
                activity.dismissProgressDialog();
                if (result.isSuccess()) {
                    List<MenuArticleVO> list = result.toArray(MenuArticleVO.class, "list");

                    // A page shorter than pageSize is taken as the last one: with pageSize 10, a
                    // reply of 7 items turns load-more off.
                    if (BaseUtil.isEmpty(list) || list.size() < pageSize) {
                        xlvArticle.setPullLoadEnable(false);
                    }

                    // Page 1 builds a fresh adapter and shows the empty view when nothing came
                    // back; later pages rely on the adapter made here.
                    if (pageNum == 1) {
                        AbstractNoDataHandler.ViewHelper.hide(MenuArticleFragment.this);
                        xlvArticle.setVisibility(View.VISIBLE);
                        results.clear();
                        results.addAll(list);
                        menuArticleAdapter = new MenuArticleAdapter(context, results);
                        xlvArticle.setAdapter(menuArticleAdapter);

                        if (BaseUtil.isEmpty(results)) {
                            // 显示无数据
                            AbstractNoDataHandler.ViewHelper.show(MenuArticleFragment.this);
                            xlvArticle.setVisibility(View.GONE);
                        }
                    } else {
                        // Appends to the shared list and only notifies the existing adapter, so
                        // page 1 must have succeeded first.
                        results.addAll(list);
                        menuArticleAdapter.notifyDataSetChanged();
                    }
                } else {
                    activity.dismissProgressDialog();
                    activity.showToast(result.getErrMsg());
                }
            }
        });
    }
}
