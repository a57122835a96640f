/*
 * Shows the courses under one category for the user's hospital, with pull-to-refresh, load-more
 * and a tap that opens CourseDetailActivity. The constructor takes a root view and the category
 * id, and reads the hospital id from the cached user info. initView binds the listeners and loads
 * page 1. getData posts page number and size to a URL ending in category id and hospital id. Page
 * 1 replaces listData and binds a new adapter; later pages append.
 */
package com.evnotra.nurseforshulan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evnotra.nurseforshulan.adapter.HomeCourseCompoundAdapter;
import com.evnotra.nurseforshulan.cf1.R;
import com.evnotra.nurseforshulan.activity.CourseDetailActivity;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceClass;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class HomeCourseFragment2 extends HomeCourseBaseFragment {
	private HomeCourseCompoundAdapter adapter;
	private XListView xListView;
	/**
	 * The category id and hospital id are added to the end of this path, so category 5 and
	 * hospital 12 give ".../byType/5/12".
	 */
	private String GET_COURSES_BY_SORT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/byType/"; // /{sorterId}/{hospitalId} 根据分类和医院ID查看课程列表
	private List<GuidanceClass> results = new ArrayList<>();
	private List<GuidanceClass> listData = new ArrayList<>();
	private int pageNum = 1;
	private int pageSize = 10;

	private long hospitalId;
	private long parentId;

	public HomeCourseFragment2(View rootView, long parentId) {
		this.rootView = rootView;
		// The cached user info, with its hospital, must exist when the fragment is constructed;
		// the id is read once here.
		this.hospitalId = CacheUtil.getUserInfo().getHospital().getId();
		this.parentId = parentId;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initView();
		return rootView;
	}

	private void initView() {
		xListView = rootView.findViewById(R.id.x_list_view);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh starts again at page 1 and turns load-more back on, since an empty page
				// turns it off.
				pageNum = 1;
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
				getData();
			}

			@Override
			public void onLoadMore() {
				pageNum++;
				getData();
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Positions are shifted by one for a row ahead of the data, so position 1 maps to
				// listData index 0.
				bundle.putString("id", String.valueOf(listData.get(position - 1).getId()));
				bundle.putString("title", listData.get(position - 1).getTitle());
				TransitionUtil.startActivity(activity, CourseDetailActivity.class, bundle);
			}
		});
		xListView.setPullLoadEnable(true);

		// The first page is loaded as soon as the view is built.
		pageNum = 1;
		getData();
	}

	private void getData() {
		activity.showLoading2("");

		Map<String, String> params = new HashMap<>();
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));

		HttpUtil.sendPostRequest(activity, GET_COURSES_BY_SORT + parentId + "/" + hospitalId, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				xListView.stopLoadMore();
				xListView.stopRefresh();
				activity.dismissProgressDialog();
				// A failed load-more leaves its page to be asked again.
				if (pageNum > 1) {
					pageNum--;
				}
			}

			@Override
			public void onSucceed(BaseResult result) {
				xListView.stopLoadMore();
				xListView.stopRefresh();
				activity.dismissProgressDialog();
				if (result.isSuccess()) {
					// results is replaced by each reply's parsed "result" array, while listData
					// keeps everything shown so far.
					results = result.toArray(GuidanceClass.class, "result");
					for (GuidanceClass clazz : results) {
						// Every course is marked layout type 0 before it reaches the compound
						// adapter.
						clazz.setLayoutType(0);
					}
					// Load-more turns off only on an empty page, so with size 10 a page of 3
					// leaves it on and the next empty reply turns it off.
					if (BaseUtil.isEmpty(results)) {
						xListView.setPullLoadEnable(false);
					}
					// Page 1 binds a new adapter over listData; later pages append to the same
					// list and notify the adapter already bound.
					if (pageNum == 1) {
						listData.clear();
						listData.addAll(results);
						adapter = new HomeCourseCompoundAdapter(activity, listData);
						xListView.setAdapter(adapter);
					} else {
						listData.addAll(results);
						adapter.notifyDataSetChanged();
					}
				} else {
					activity.showToast(result.getErrMsg());
				}
			}
		});
	}
}
