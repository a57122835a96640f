/*
 * Lists the message kinds and opens the matching list screen with its systemMsgFlag. On every
 * resume it asks for two unread counts one after the other, the nurse's messages for flags
 * 0,1,2,3,7 and then the training notices, adds them and sets result code 100 with "haveNewMsg"
 * true when the sum is above zero. If either request fails the result is not set by that resume.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.ConstantUrls;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

/**
 * The message centre: one row per kind of message, each opening its list. On every resume it
 * counts the unread messages again and hands the "me" tab (result code 100) whether any are left.
 */
public class MessageCenterActivity extends BaseActivity {
    /**
     * KINDS, FLAGS and SCREENS are index-aligned: the row at position i sends FLAGS[i] to
     * SCREENS[i], so an entry added to one must be added to all three.
     */
    private static final String[] KINDS = {"院内消息", "系统消息", "培训通知", "考试通知", "新内容发布"};
    private static final String[] FLAGS = {"0", "1", "5", "6", "4"};
    /**
     * The first two kinds open the same screen and differ only by their flag, "0" or "1".
     */
    private static final Class<?>[] SCREENS = {MessageCenterSystemInHospitalActivity.class,
            MessageCenterSystemInHospitalActivity.class, MessageCenterTrainActivity.class,
            MessageCenterTestActivity.class, MessageCenterYGYContentRelease.class};
    /**
     * Rebuilt on each resume: set from the first count, then the training count is added to it.
     */
    private int unreadCount;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(getLayoutInflater().inflate(R.layout.activity_message_center_kinds, null));
        setTitle("消息中心");
        ListView lvKinds = findViewById(R.id.lv_msg_kinds);
        lvKinds.setAdapter(new ArrayAdapter<>(this, R.layout.item_message_kind, R.id.tv_msg_kind, KINDS));
        lvKinds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("systemMsgFlag", FLAGS[position]);
                TransitionUtil.startActivity(MessageCenterActivity.this, SCREENS[position], bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flags 0,1,2,3,7 are counted, which is not the same set as the FLAGS of the rows.
        HttpUtil.sendGetRequest(this, ConstantUrls.GET_UNREAD_MSG_COUNT_FROM_NURSE,
                ImmutableMap.of("nurseId", CacheUtil.getUserId(), "systemMsgFlag", "0,1,2,3,7"), false,
                new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException e, String msg) {
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        if (result.isSuccess()) {
                            // The data must be a plain integer; anything else makes parseInt
                            // throw.
                            unreadCount = Integer.parseInt(result.getData());
                            // Chained inside the success callback so the training count is always
                            // added to a finished first count, e.g. 2 then 1 gives 3.
                            countTrainUnread();
                        }
                    }
                });
    }

    private void countTrainUnread() {
        HttpUtil.sendGetRequest(this, ConstantUrls.GET_UNREAD_MSG_COUNT_FROM_TRAIN,
                ImmutableMap.of("nurseId", CacheUtil.getUserId()), false, new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException e, String msg) {
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        if (result.isSuccess()) {
                            unreadCount += result.getAsJsonObject().getIntValue("noReadNum");
                            // The result is set on each successful pair, so the last resume before
                            // finishing decides what the "me" tab sees, e.g. 0 plus 0 sends false.
                            setResult(100, new Intent().putExtra("haveNewMsg", unreadCount > 0));
                        }
                    }
                });
    }
}
