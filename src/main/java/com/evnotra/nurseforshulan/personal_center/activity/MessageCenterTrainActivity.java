/*
 * Shows one nurse's training notices as a paged pull-to-refresh list. setUpUI inflates the layout,
 * reads the flag from the bundle and calls initView, which wires refresh and load-more and fetches
 * page 1 immediately. Each successful page load posts a mark-all-read request for the flag. The
 * response handler then either builds a new adapter for page 1 or appends to the existing one.
 * pageNum is shared between the list callbacks and that handler.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.personal_center.adapter.MessageTrainAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.ConstantUrls;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.BusinessReceivePushMessage;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;
import java.util.Map;

@NoData(drawable = R.drawable.empty_render_07, tips = R.string.empty_render_tips_19)
public class MessageCenterTrainActivity extends BaseActivity {

    private View rootView;
    private XListView xListView;
    private MessageTrainAdapter adapter;
    /**
     * Replaced in setUpUI by the bundle value, which falls back to "5" when the key is missing.
     */
    private String systemMsgFlag = "5";
    /**
     * 1-based page index; raised before a load-more request and lowered again when that request
     * fails.
     */
    protected int pageNum = 1;
    protected int pageSize = 10;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // Inflates only when rootView is still null, so the same view is reused if setUpUI runs
        // again.
        if (rootView == null) {
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_message_center_train, null);
        }

        setContentView(rootView);
        systemMsgFlag = getBundle().getString("systemMsgFlag", "5");
        setTitle("培训通知");
        initView();
        AnnotationScanner.inject(this);
    }

    private void initView() {
        xListView = findViewById(R.id.xlv_train_message);
        xListView.setPullRefreshEnable(true);//支持下拉刷新
        xListView.setPullLoadEnable(true);//支持上拉刷新
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                pageNum = 1;
                getData();
                xListView.setPullLoadEnable(true);
            }

            @Override
            public void onLoadMore() {
                pageNum++;
                getData();
            }
        });

        // Page 1 is loaded once from here, not on resume, so the rows persist while the screen is
        // revisited.
        getData();

    }

    private void getData() {
        showLoadingDiag("正在加载");
        // A null user id makes ImmutableMap.of throw NullPointerException, so no request is sent
        // in that case.
        Map<String, String> params = ImmutableMap.of(
                "nurseId", CacheUtil.getUserId(),
                "systemMsgFlag", systemMsgFlag,
                "pageNum", String.valueOf(pageNum),
                "pageSize", String.valueOf(pageSize)
        );

        HttpUtil.sendGetRequest(this, ConstantUrls.GET_TRAIN_MSG_LIST, params, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // A failed later page is asked for again on the next pull-up.
                if (pageNum > 1) pageNum--;
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();

                if (result.isSuccess()) {
                    // Marks everything read for this flag on each successful page, whether page 1,
                    // a refresh or a later page.
                    setAllMsgRead();
                    List<BusinessReceivePushMessage> msgs = result.toArray(BusinessReceivePushMessage.class, "result");

                    // Page 1 swaps in a new adapter, so a refresh replaces the rows that were
                    // appended earlier.
                    if (pageNum == 1) {
                        adapter = new MessageTrainAdapter(MessageCenterTrainActivity.this, msgs);
                        xListView.setAdapter(adapter);

                        // The list stays visible either way; only the empty-state view is shown or
                        // hidden.
                        if (BaseUtil.isEmpty(msgs)) {
                            AbstractNoDataHandler.ViewHelper.show(MessageCenterTrainActivity.this);
                        } else {
                            AbstractNoDataHandler.ViewHelper.hide(MessageCenterTrainActivity.this);
                        }
                    } else {
                        if (!BaseUtil.isEmpty(msgs)) {
                            adapter.getData().addAll(msgs);
                            adapter.notifyDataSetChanged();
                        } else {
                            // No rows past the end, so load-more is disabled until onRefresh
                            // re-enables it.
                            xListView.setPullLoadEnable(false);
                        }
                    }

                } else {
                    // On a server-reported error, pageNum 2 goes back to 1, so the next pull-up
                    // asks for page 2 again.
                    if (pageNum > 1) pageNum--;
                    showToast(result.getErrMsg());
                }

            }
        });
    }

    private void setAllMsgRead() {
        Map<String, String> params = ImmutableMap
                .of("nurseId", CacheUtil.getUserId(), "systemMsgFlag", systemMsgFlag);

        // The result is not awaited; a failure is ignored and success is only logged.
        HttpUtil.sendPostRequest(this, ConstantUrls.SET_ALL_TRAIN_MSG_READ, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    LogUtils.e("已读");
                }
            }
        });
    }

    // MsgDetailActivity hands back the position of the row it showed; that row is now read.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // An absent position extra gives -1, which goes to markRead unchanged.
            adapter.markRead(data.getIntExtra("position", -1));
        }
    }
}
