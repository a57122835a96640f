/*
 * Builds the course home page list from the GuidanceClassMainViewVO held by the
 * HomeCourseActivity: a slide row, one row per department and a last row of newly uploaded videos.
 * The root view comes in through the constructor, and onCreateView only binds the XListView and
 * builds the rows. Pull-to-refresh posts page 1 with size 4, stores the returned object on the
 * activity and rebuilds every row from it. Load-more is off.
 */
package com.evnotra.nurseforshulan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnotra.nurseforshulan.adapter.HomeCourseVideoFragmentAdapter;
import com.evnotra.nurseforshulan.cf1.R;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceClassDeptVideoVO;
import com.evnotra.nurseforshulan.vo.GuidanceClassMainViewVO;
import com.evnotra.nurseforshulan.vo.GuidanceClassVideo;
import com.evnotra.nurseforshulan.vo.VideoTitleOrSlideVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment takes its view through a constructor with arguments, so the lint check that
 * fragments need a public no-argument constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class HomeCourseFragment1 extends HomeCourseBaseFragment {
	private XListView xListView;
	private String GET_COURSE_MAIN_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/view/main";

	private int pageNum = 1;
	private int pageSize = 4;
	private List<GuidanceClassMainViewVO> classes = new ArrayList<>();

	public HomeCourseFragment1(View rootView) {
		this.rootView = rootView;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initView();
		return rootView;
	}

	private void initView() {
		xListView = rootView.findViewById(R.id.x_list_view);
		initXListView();
	}

	private void initXListView() {
		List<VideoTitleOrSlideVO> videoData = new ArrayList<>();

		// The activity must already hold a main view object when the view is created; it is read
		// here without a null check.
		GuidanceClassMainViewVO mainViewVO = activity.getMainViewVO();
		// 幻灯
		List<String> urls = new ArrayList<>();
		// Relative image paths get the image prefix, and values starting with "http" (which
		// includes "https") are kept as they are; for example "/a.png" becomes GET_IMAGE_PREFIX +
		// "/a.png".
		for (String s : mainViewVO.getAdvertisementMain()) {
			urls.add(s.startsWith("http") ? s : Constants.GET_IMAGE_PREFIX + s);
		}
		// The completed URLs are written back, so the activity's object holds them as well.
		mainViewVO.setAdvertisementMain(urls);
		String[] slideImgUrls = mainViewVO.getAdvertisementMain().toArray(new String[0]);
		VideoTitleOrSlideVO slideRow = new VideoTitleOrSlideVO();
		slideRow.setImgUrls(slideImgUrls);
		// Layout type 0 marks the slide row and type 1 marks a titled video grid; the adapter
		// receives both kinds in one list.
		slideRow.setLayoutType(0);
		videoData.add(slideRow);
		// 部门视频
		for (GuidanceClassDeptVideoVO deptVideoVO : mainViewVO.getDeptVideos()) {
			VideoTitleOrSlideVO deptRow = new VideoTitleOrSlideVO();
			deptRow.setLayoutType(1);
			deptRow.setName(deptVideoVO.getDept().getName());
			deptRow.setResourceId(deptVideoVO.getDept().getId());
			deptRow.setVideoGridData(deptVideoVO.getDeptVideoList());
			videoData.add(deptRow);
		}
		// 最新上传
		List<GuidanceClassVideo> newVideos = new ArrayList<>();
		for (GuidanceClassVideo video : mainViewVO.getNewUploadVideos()) {
			newVideos.add(video);
		}
		VideoTitleOrSlideVO newVideosRow = new VideoTitleOrSlideVO();
		newVideosRow.setLayoutType(1);
		newVideosRow.setName("最新视频");
		// Id 0 is used for the newest-videos row, where department rows carry the department id.
		newVideosRow.setResourceId(0L);
		newVideosRow.setVideoGridData(newVideos);
		videoData.add(newVideosRow);

		// Each call binds a new adapter over a new row list, so a refresh replaces the whole list.
		xListView.setAdapter(new HomeCourseVideoFragmentAdapter(activity, videoData));
		// Only pull-to-refresh is used, which is why onLoadMore does nothing.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageNum = 1;
				getData();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	private void getData() {
		activity.showLoading2("");

		Map<String, String> params = new HashMap<>();
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));

		HttpUtil.sendPostRequest(activity, GET_COURSE_MAIN_URL, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				// A failure only stops the refresh animation and spinner, so the rows already
				// shown stay in place.
				xListView.stopRefresh();
				activity.dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				xListView.stopRefresh();
				activity.dismissProgressDialog();
				if (result.isSuccess()) {
					// The new object replaces the activity's copy before the rows are rebuilt,
					// because initXListView reads it from the activity.
					activity.setMainViewVO(result.toObject(GuidanceClassMainViewVO.class));
					initXListView();
				} else {
					activity.showToast(result.getErrMsg());
				}
			}
		});
	}
}
