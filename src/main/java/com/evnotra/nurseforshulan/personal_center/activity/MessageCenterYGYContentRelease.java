/*
 * Shows newly released content as a paged pull-to-refresh list, optionally narrowed to one date.
 * The list request and the mark-read request are both POSTs to the same prefix URL, told apart by
 * the "api" parameter, and neither sends a user id. setUpUI reads the flag and date from the
 * bundle, and initView wires refresh and load-more and fetches page 1. Each successful page posts
 * a mark-read request, then the handler builds a new adapter for page 1 or appends to the existing
 * one, using the shared pageNum.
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
import com.evnotra.nurseforshulan.personal_center.adapter.MessageCenterYGYContentReleaseAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.NewContentVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;
import java.util.Map;

@NoData(drawable = R.drawable.empty_render_07, tips = R.string.empty_render_tips_01)
public class MessageCenterYGYContentRelease extends BaseActivity {
    private View rootView;
    /**
     * Starts at "4", but setUpUI replaces it with the bundle value, which is "0" when the key is
     * absent.
     */
    private String systemMsgFlag = "4";
    protected int pageNum = 1;
    protected int pageSize = 10;
    private XListView xListView;
    /**
     * Optional filter from the bundle; when it is null or empty, the list request leaves out the
     * date parameter.
     */
    private String date;
    private MessageCenterYGYContentReleaseAdapter adapter;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // Inflated only when rootView is still null, so a repeated setUpUI call keeps the same
        // view.
        if (rootView == null) {
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_message_new_content_release, null);
        }

        setContentView(rootView);
        systemMsgFlag = getBundle().getString("systemMsgFlag", "0");
        date = getBundle().getString("date");
        setTitle("新内容发布");
        initView();
        AnnotationScanner.inject(this);
    }

    private void initView() {
        xListView = findViewById(R.id.xlv_new_content_release_message);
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

        // The first load runs once, here, so coming back to the screen does not reload the list.
        getData();

    }

    private void getData() {
        showLoadingDiag("正在加载");
        Map<String, String> params;
        // ImmutableMap.of rejects null values, so the date entry is added only when date is
        // non-empty. Without a date the request sends four parameters; with one it sends five.
        if (BaseUtil.isEmpty(date)) {
            params = ImmutableMap.of(
                    "api", "app.pushMessList",
                    "systemMsgFlag", systemMsgFlag,
                    "pageNum", String.valueOf(pageNum),
                    "pageSize", String.valueOf(pageSize)
            );
        } else {
            params = ImmutableMap.of(
                    "api", "app.pushMessList",
                    "date", date,
                    "systemMsgFlag", systemMsgFlag,
                    "pageNum", String.valueOf(pageNum),
                    "pageSize", String.valueOf(pageSize)
            );
        }
        // Unlike the other message lists, this one is a POST to the bare prefix, with "api"
        // choosing the operation.
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {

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
                    // Posted after every successful page, so each refresh or load-more also marks
                    // the flag's content read.
                    setAllMsgRead();
                    // Rows come from the response's "list" field as NewContentVO objects.
                    List<NewContentVO> msgs = result.toArray(NewContentVO.class, "list");

                    // Page 1 builds a new adapter, replacing any rows that earlier load-mores
                    // appended.
                    if (pageNum == 1) {
                        adapter = new MessageCenterYGYContentReleaseAdapter(MessageCenterYGYContentRelease.this, msgs);
                        xListView.setAdapter(adapter);

                        if (BaseUtil.isEmpty(msgs)) {
                            AbstractNoDataHandler.ViewHelper.show(MessageCenterYGYContentRelease.this);
                        } else {
                            AbstractNoDataHandler.ViewHelper.hide(MessageCenterYGYContentRelease.this);
                        }
                    } else {
                        if (!BaseUtil.isEmpty(msgs)) {
                            adapter.getData().addAll(msgs);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty later page disables load-more until the next refresh turns
                            // it back on.
                            xListView.setPullLoadEnable(false);
                        }
                    }

                } else {
                    // A server-reported failure on page 3 sets pageNum back to 2, so the next
                    // pull-up requests page 3 again.
                    if (pageNum > 1) pageNum--;
                    showToast(result.getErrMsg());
                }

            }
        });
    }

    private void setAllMsgRead() {
        // Only the api name and flag are sent, with no account or nurse id.
        Map<String, String> params = ImmutableMap
                .of("api", "app.readPushMess", "systemMsgFlag", systemMsgFlag);

        // Not awaited: a failure is dropped and success is only logged.
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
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
            // The position falls back to -1 when the extra is missing and is handed to markRead
            // unchanged.
            adapter.markRead(data.getIntExtra("position", -1));
        }
    }
}
