/*
 * Loads a grid of teaching videos of type NEW_UPLOAD for department 1 and opens a tapped video's
 * URL in NEVideoPlayerActivity. setUpUI starts the first load; pull-down resets pageNum to 1 and
 * pull-up increments it before calling getData. Each successful callback merges the page into
 * dataList, which item clicks index into. Each page asks for up to 1000 items.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.adapter.VideoGridAdapter;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceClassVideo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerchVideoByTypeActivity extends BaseActivity {

    private View rootView;
    /**
     * Kept so the callback, where this is the anonymous callback object, can still pass the
     * activity to VideoGridAdapter.
     */
    private Context context;
    private PullToRefreshGridView serch_video_grid;
    private List<GuidanceClassVideo> dataList = new ArrayList<>();
    private VideoGridAdapter adapter;

    private String GET_VIDEO_BY_TYPE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/video/list/byType";

    private int pageNum = 1;
    private int pageSize = 1000;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_serchvideobytype, null);
        setContentView(rootView);
        context = this;
        serch_video_grid = findViewById(R.id.serch_video_grid);
        setTitle("宣教视频");
        getData();

        serch_video_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageNum = 1;
                getData();
                serch_video_grid.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageNum++;
                getData();
                serch_video_grid.onRefreshComplete();
            }
        });

        serch_video_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes dataList directly, the same list the current adapter was built
                // from.
                bundle.putString("videoPath", dataList.get(position).getVideoUrlItem());
                TransitionUtil.startActivity(SerchVideoByTypeActivity.this, NEVideoPlayerActivity.class, bundle);
            }
        });

    }

    private void getData() {
        showLoading2("");

        final Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("type", "NEW_UPLOAD");
        map.put("deptId", "1");
        HttpUtil.sendPostRequest(this, GET_VIDEO_BY_TYPE, map, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException exception, String msg) {
                // Undoes the pull-up increment so a retry asks for the same page; page 1 is never
                // lowered.
                if (pageNum > 1) {
                    pageNum--;
                }
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    dismissProgressDialog();

                    // Page 1 replaces the list and later pages append to it; a parse that returns
                    // nothing leaves the list as it was for later pages.
                    if (pageNum == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(result.toArray(GuidanceClassVideo.class, "result"));

                    // Every successful response sets a new adapter over the whole dataList instead
                    // of notifying the old one, which also returns the grid to its adapter's
                    // start.
                    adapter = new VideoGridAdapter(context, dataList);
                    serch_video_grid.setAdapter(adapter);
                } else {
                    dismissProgressDialog();
                    showToast(result.getErrMsg());
                }
            }
        });

    }

}
