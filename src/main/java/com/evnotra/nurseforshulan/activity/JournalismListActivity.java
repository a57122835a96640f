/*
 * Shows a paged list of news items from the nurse-training server in an XListView that supports
 * pull-to-refresh and load-more. initViews wires the list listener and sends the first request.
 * getData sends pageNum and pageSize as query parameters. Its callback replaces the adapter's data
 * for page 1 and appends to it for later pages. pageNum is the shared cursor: refresh resets it to
 * 1, load-more raises it, and a failed later-page request lowers it again. When nothing can be
 * shown, the no-data view is shown or hidden through AbstractNoDataHandler.ViewHelper.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.JournalismListAdapter;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.NursingInfoListRespDTO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  资讯列表页
 */
@NoData(tips = R.string.empty_render_tips_27, drawable = R.drawable.empty_render_07)
public class JournalismListActivity extends BaseActivity {


    /**
     * Pull-to-refresh list. Its load-more footer is turned off whenever a page comes back shorter
     * than pageSize, or when a later page is empty.
     */
    private XListView lvJournalismList;
    private View view;
    /**
     * Stays null until the first non-empty page arrives, and is created then. The failure path
     * checks for null before deciding to show the empty view.
     */
    private JournalismListAdapter adapter;


    // ===========================================================
    // 数据
    // ===========================================================
    private String GET_JOURNALISM_LIST = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/nursingInfo/v2.6.1.1/list";
    /**
     * Holds only the most recent page parsed from the response, not the accumulated list. What is
     * on screen lives in the adapter.
     */
    private List<NursingInfoListRespDTO> journalismData = new ArrayList<>();
    /**
     * 1-based page index, sent as currentPage. onLoadMore raises it before the request is sent.
     */
    private int pageNum = 1;
    /**
     * Also the end-of-data threshold: a page with fewer than 10 items means there are no further
     * pages.
     */
    private int pageSize = 10;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.activity_journalism_list, null);
        setContentView(view);
        setTitle("资讯");
        initViews();
        // Runs after initViews, so the first getData request is already in flight when injection
        // happens.
        AnnotationScanner.inject(this);

    }

    private void initViews(){
        lvJournalismList = findViewById(R.id.lv_journalism_list);
        lvJournalismList.setPullRefreshEnable(true);
        lvJournalismList.setPullLoadEnable(true);
        lvJournalismList.setFooterDividersEnabled(false);
        lvJournalismList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Back to the first page, so onSucceed takes its replace branch rather than its
                // append branch.
                pageNum=1;
                getData();
                // Re-enables load-more, which an earlier short page may have turned off. This runs
                // right after the request is sent, so a short first page in the response switches
                // it off again.
                lvJournalismList.setPullLoadEnable(true);
                lvJournalismList.setFooterDividersEnabled(false);
            }

            @Override
            public void onLoadMore() {
                // Advances before requesting. If the request fails, onFailed steps it back: a
                // failed page 3 returns pageNum to 2, so the next load-more asks for page 3 again.
                pageNum++;
                getData();
            }
        });

        // Initial load with pageNum 1.
        getData();

    }

    private void getData() {
        // Every callback branch dismisses this loading dialog, whether the request succeeds or
        // fails.
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        HttpUtil.sendGetRequest(this, GET_JOURNALISM_LIST, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String msg) {
                lvJournalismList.stopRefresh();
                lvJournalismList.stopLoadMore();
                dismissProgressDialog();
                // Undoes the increment from onLoadMore. Page 1 is never decremented, so pageNum
                // never drops below 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                // Shows the empty view only when nothing is displayed yet, so a failed load-more
                // keeps earlier rows visible.
                if (adapter == null || adapter.getCount() == 0) {
                    AbstractNoDataHandler.ViewHelper.show(JournalismListActivity.this);
                }
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                lvJournalismList.stopRefresh();
                lvJournalismList.stopLoadMore();

                if (result.isSuccess()) {
                    journalismData = result.toArray(NursingInfoListRespDTO.class, "result");
                    // For example, 7 items with pageSize 10 disables load-more. A full page of
                    // exactly 10 leaves it on, so the next load-more may return an empty page,
                    // which the else branch below handles.
                    if (journalismData.size() < pageSize) {
                        lvJournalismList.setPullLoadEnable(false);
                    }
                    // First page: the response replaces whatever the adapter showed before.
                    if (pageNum == 1) {// 刷新情况

                        if (!BaseUtil.isEmpty(journalismData)) {
                            AbstractNoDataHandler.ViewHelper.hide(JournalismListActivity.this);

                            if (adapter == null) {
                                adapter = new JournalismListAdapter(JournalismListActivity.this, journalismData);
                                lvJournalismList.setAdapter(adapter);
                            } else {
                                adapter.setData(journalismData);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // Clears rows left over from an earlier refresh before showing the
                            // empty view.
                            if (adapter != null) {
                                adapter.setData(new ArrayList<NursingInfoListRespDTO>());
                                adapter.notifyDataSetChanged();
                            }
                            AbstractNoDataHandler.ViewHelper.show(JournalismListActivity.this);
                        }
                    } else {
                        // Later page: rows are appended to what is already displayed.
                        if (!BaseUtil.isEmpty(journalismData)) {
                            AbstractNoDataHandler.ViewHelper.hide(JournalismListActivity.this);
                            if (adapter == null) {
                                adapter = new JournalismListAdapter(JournalismListActivity.this, journalismData);
                                lvJournalismList.setAdapter(adapter);
                            } else {
                                // Adds in place to the list the adapter already holds, so earlier
                                // pages stay on screen.
                                adapter.getData().addAll(journalismData);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // An empty later page means the end of the data. pageNum keeps its
                            // raised value, and load-more is disabled so it is not requested
                            // again.
                            showToast("没有更多资讯");
                            lvJournalismList.setPullLoadEnable(false);
                        }
                    }


                } else {
                    // When the server reports an error, the empty view appears only on the first
                    // page. Later pages keep their rows and only show the toast.
                    if (pageNum == 1) {
                        AbstractNoDataHandler.ViewHelper.show(JournalismListActivity.this);
                    }
                    showToast(result.getErrMsg());
                }
            }
        });
    }

}
