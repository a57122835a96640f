/*
 * Lists one nurse's in-hospital or system messages, chosen by the systemMsgFlag extra, in a paged
 * pull-to-refresh list. setUpUI reads the flag, builds the view and sends one mark-all-read
 * request. onResume then loads page 1. The list's refresh and load-more callbacks move pageNum
 * before calling getData. getData's response handler builds a new adapter for page 1 and appends
 * to the existing one for later pages, so pageNum and adapter are shared state that each response
 * reads.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.personal_center.adapter.MessageSystemInHospitalAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.BusinessReceivePushMessage;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;
import java.util.Map;

@NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_01)
public class MessageCenterSystemInHospitalActivity extends BaseActivity {
    private View rootView;
    private XListView xListView;
    private MessageSystemInHospitalAdapter adapter;
    private String GET_NURSE_RECEIVING_MSGS_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/pageByNurseId";
    private String SET_ALL_MSG_READ_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/makeAllMessageReadByAccountId";
    /**
     * Sent with both requests and overwritten from the intent in setUpUI. "1" and "0" also pick
     * the title; any other value leaves the title unset.
     */
    private String systemMsgFlag = "0";
    /**
     * 1-based page index sent with each list request, with pageSize rows asked for per page.
     */
    protected int pageNum = 1;
    protected int pageSize = 10;
    private LocalBroadcastManager manager;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // The starting intent must carry an extras bundle, because getExtras() returns null
        // without one; a missing key falls back to "0".
        systemMsgFlag = getIntent().getExtras().getString("systemMsgFlag", "0");

        manager = LocalBroadcastManager.getInstance(this);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_message_center, null);
        setContentView(rootView);

        if ("1".equals(systemMsgFlag)) {
            setTitle("系统消息");
        } else if ("0".equals(systemMsgFlag)) {
            setTitle("院内消息");
        }

        initViews();
        // Sent once, when the screen is built, rather than after each page load. Its outcome does
        // not change the list.
        setAllMsgRead();

        AnnotationScanner.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first one after setUpUI, restarts at page 1 with load-more
        // on. Returning to the screen therefore rebuilds the list rather than appending to it.
        pageNum = 1;
        xListView.setPullLoadEnable(true);
        getData();
    }

    private void initViews() {
        xListView = findViewById(com.evnotra.nurseforshulan.cf1.R.id.x_list_view);
        xListView.setPullRefreshEnable(true);//支持下拉刷新
        xListView.setPullLoadEnable(true);//支持上拉刷新
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and turns load-more back on, because an empty later
                // page switches it off.
                pageNum = 1;
                getData();
                xListView.setPullLoadEnable(true);
            }

            @Override
            public void onLoadMore() {
                // pageNum is raised before the request goes out, so getData asks for the next
                // page, for example 2 then 3; the failure paths step it back.
                pageNum++;
                getData();
            }
        });
    }

    private void getData() {
        showLoadingDiag("正在加载");
        // ImmutableMap.of rejects null keys and values, so a null user id throws
        // NullPointerException here before any request is sent.
        Map<String, String> params = ImmutableMap.of(
                "nurseId", CacheUtil.getUserId(),
                "systemMsgFlag", systemMsgFlag,
                "pageNum", String.valueOf(pageNum),
                "pageSize", String.valueOf(pageSize)
        );

        HttpUtil.sendGetRequest(this, GET_NURSE_RECEIVING_MSGS_URL, params, false, new HttpStringCallback<String>() {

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
                    List<BusinessReceivePushMessage> msgs = result.toArray(BusinessReceivePushMessage.class, "result");

                    // Page 1 builds a new adapter, so a refresh or a resume replaces the rows from
                    // earlier pages instead of appending to them.
                    if (pageNum == 1) {
                        adapter = new MessageSystemInHospitalAdapter(MessageCenterSystemInHospitalActivity.this, msgs);
                        xListView.setAdapter(adapter);

                        // An empty first page hides the list and shows the empty-state view. A
                        // non-empty one reverses both, which restores the list after an earlier
                        // empty load.
                        if (BaseUtil.isEmpty(msgs)) {
                            AbstractNoDataHandler.ViewHelper.show(MessageCenterSystemInHospitalActivity.this);
                            xListView.setVisibility(View.GONE);
                        } else {
                            AbstractNoDataHandler.ViewHelper.hide(MessageCenterSystemInHospitalActivity.this);
                            xListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!BaseUtil.isEmpty(msgs)) {
                            adapter.getData().addAll(msgs);
                            adapter.notifyDataSetChanged();
                        } else {
                            // No more rows: load-more stays off until a refresh or resume enables
                            // it again.
                            xListView.setPullLoadEnable(false);
                        }
                    }

                } else {
                    // A server-reported error is handled like a network failure. If page 3 fails,
                    // pageNum drops back to 2, so the next pull-up asks for 3 again; on page 1 it
                    // stays at 1.
                    if (pageNum > 1) pageNum--;
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    private void setAllMsgRead() {
        Map<String, String> params = ImmutableMap
                .of("accountId", CacheUtil.getUserId(), "systemMsgFlag", systemMsgFlag);

        // Failures are ignored and success is only logged, so the list never waits on this call.
        HttpUtil.sendPostRequest(this, SET_ALL_MSG_READ_URL, params, false, new HttpStringCallback<String>() {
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

    private void sendReloadMsgCenterBroadcast() {
        Intent intent = new Intent();
        intent.setAction("RELOAD_MESSAGE_CENTER");
        manager.sendBroadcast(intent);
    }

    // MsgDetailActivity hands back the position of the row it showed; that row is now read.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A missing extra gives position -1, which is passed to markRead unchanged.
            adapter.markRead(data.getIntExtra("position", -1));
        }
    }
}
