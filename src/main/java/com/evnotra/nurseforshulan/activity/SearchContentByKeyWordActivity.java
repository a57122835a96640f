/*
 * Searches articles by keyword within the column id passed as the "cid" extra and shows the hits
 * in a paged XListView. A search-bar click or pull-down sets page to 1 before calling getData, and
 * load-more increments page first. getData posts keyword, cid, page and page size to the
 * article.search api; its callback either rebuilds the list for page 1 or appends to listData, the
 * list shared with the adapter. AnnotationScanner.inject runs on this activity, whose @NoData
 * names an empty-state drawable and tip, and the callback calls
 * AbstractNoDataHandler.ViewHelper.show or hide for an empty or non-empty first page.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.MenuArticleAdapter;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.ui.standard.UISearchBarView;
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
 * 通过关键字搜索出相应的内容
 */

@NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_05)
public class SearchContentByKeyWordActivity extends BaseActivity implements View.OnClickListener{

    private UISearchBarView uiSearchBar;
    private XListView lvSearchResult;
    private ImageButton btnCancel;
    private MenuArticleAdapter menuArticleAdapter;
    private View rootView;

    /**
     * 1-based and shared by every listener and callback; getData always reads its current value.
     */
    private int page = 1; // 页码
    private int pageSize = 20; //每页显示行数
    /**
     * An absent extra gives 0, which is then sent as cid "0".
     */
    private Long cid;//栏目标签
    private String searchContent;
    private List<MenuArticleVO> results = new ArrayList<>(); //初始化集合，防止null进adapter
    private List<MenuArticleVO> listData = new ArrayList<>();//结果绑定listview的集合

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        if (rootView == null){
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_search_content, null);
        }
        setContentView(rootView);
        cid = getBundle().getLong("cid",0L);
        setTitleVisibility(View.GONE);
        AnnotationScanner.inject(this);
        initView();
    }

    private void initView() {
        btnCancel = findViewById(R.id.btn_cancel);
        lvSearchResult = findViewById(R.id.lv_search_result);
        btnCancel.setOnClickListener(this);

        uiSearchBar = findViewById(com.evnotra.nurseforshulan.cf1.R.id.ui_search_bar);
        uiSearchBar.setOnClickListener(new View.OnClickListener() { //搜索监听
            @Override
            public void onClick(View v) {
                searchContent = uiSearchBar.getSearchContent(); //搜索关键字
                // An empty keyword gets a toast and no request; whitespace-only text is not empty
                // and is searched.
                if (searchContent.isEmpty()){
                    showToast("搜索内容不能为空");
                }else {
                    page = 1;
                    // Turns load-more back on, since a short page from an earlier search may have
                    // turned it off.
                    lvSearchResult.setPullLoadEnable(true);
                    getData(searchContent);
                }

            }
        });
        initListView();
    }

    private void initListView() {
        lvSearchResult.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                page = 1;
                // Refresh reuses the last searched keyword; before the first search-bar click
                // searchContent is still null and that is what getData receives.
                lvSearchResult.setPullLoadEnable(true);
                lvSearchResult.setPullRefreshEnable(true);
                getData(searchContent);
            }

            @Override
            public void onLoadMore() {
                //加载更多
                page++;
                // page is raised before the request, and onFailed lowers it again if the load
                // fails.
                getData(searchContent);
            }
        });
        lvSearchResult.setPullLoadEnable(true);
    }

    private void getData(String content) {
        showLoading2("");
        Map<String, String> map = new HashMap<>();
        map.put("s",content);
        map.put("cid",String.valueOf(cid));
        map.put("api", "article.search");
        map.put("pagesize",String.valueOf(pageSize));
        map.put("page",String.valueOf(page));
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, map, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                lvSearchResult.stopLoadMore();
                lvSearchResult.stopRefresh();
                // Undoes the load-more increment so the next attempt asks for the same page; page
                // 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                lvSearchResult.stopLoadMore();
                lvSearchResult.stopRefresh();
                dismissProgressDialog();
                if (result.isSuccess()){
                    // results is replaced by the parsed list right after, so this clear only
                    // empties the previous list object; listData holds its own references added
                    // through addAll.
                    results.clear();
                    results = result.toArray(MenuArticleVO.class, "list");
                    // A null, empty or short page means there is nothing further: with pageSize
                    // 20, 13 items turn load-more off, while exactly 20 leave it on and the next
                    // page may come back empty.
                    if (BaseUtil.isEmpty(results)||results.size() < pageSize)
                    {
                        lvSearchResult.setPullLoadEnable(false);
                    }
                    //初始化数据
                    if (page == 1){
                        if (BaseUtil.isEmpty(results)) {
                            lvSearchResult.setVisibility(View.GONE);
                            AbstractNoDataHandler.ViewHelper.show(SearchContentByKeyWordActivity.this);
                        } else {
                            lvSearchResult.setVisibility(View.VISIBLE);
                            AbstractNoDataHandler.ViewHelper.hide(SearchContentByKeyWordActivity.this);
                        }
                        listData.clear();
                        listData.addAll(results);
                        menuArticleAdapter = new MenuArticleAdapter(SearchContentByKeyWordActivity.this, listData);
                        lvSearchResult.setAdapter(menuArticleAdapter);
                    }else {
                        // Later pages are appended to listData and the existing adapter is
                        // notified; an adapter is only created here when none exists yet.
                        if (menuArticleAdapter == null){
                            menuArticleAdapter = new MenuArticleAdapter(SearchContentByKeyWordActivity.this, listData);
                            lvSearchResult.setAdapter(menuArticleAdapter);
                        }else {
                            listData.addAll(results);
                            menuArticleAdapter.notifyDataSetChanged();
                        }
                    }

                }else{
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //取消
            case R.id.btn_cancel:
                // Hides the soft keyboard before closing so it does not stay up over the previous
                // screen.
                BaseUtil.hideSoftInput(this,rootView);
                finish();
                break;

            default:
                break;
        }
    }
}
