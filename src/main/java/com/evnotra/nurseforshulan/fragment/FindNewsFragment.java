/*
 * Shows a paged news list for one category id inside a HomeFindActivity, with pull-to-refresh and
 * load-more. newInstance puts the category in the arguments, initView reads it back, and initData
 * starts at page 1 with pages of 10 before the first getData call. getData posts the category,
 * page and page size, and its callback either replaces the list (page 1) or appends to it (later
 * pages). pageNum is shared by the list listener and the callbacks: the listener sets or raises it
 * before each request, and a failed load-more lowers it again.
 */
package com.evnotra.nurseforshulan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeFindActivity;
import com.evnotra.nurseforshulan.adapter.FindNewsAdapter;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.FindNewsVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotation refers to getData by its string name, so that method must keep its name.
 */
@NoData(tips = R.string.empty_render_tips_00, drawable = R.drawable.empty_render_05, refreshMethod = "getData")
public class FindNewsFragment extends com.evnotra.nurseforshulan.education_course.fragment.BaseFragment {

	private static final String GET_SHARE_CONTENTS_SEARCH = Constants.HTTP_CMS_PREFIX + "/cms-web/cms/app/cmsShareContent/read/1.0.1/cmsShareContents/search";

	private List<FindNewsVO> results = new ArrayList<FindNewsVO>();
	private XListView xlvKnowledge;
	private FindNewsAdapter findNewsAdapter;
	/**
	 * Stays null when there are no arguments, and the request then sends the text "null" as the
	 * category.
	 */
	private Long type;	
	private int pageNum;
	private int pageSize;
	private HomeFindActivity activity;
	private View rootView;

	public static FindNewsFragment newInstance(Long type) {
		FindNewsFragment newFragment = new FindNewsFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("type", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a HomeFindActivity or this cast throws; every request, spinner and
		// toast goes through this reference.
		activity = (HomeFindActivity) context;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		Bundle args = getArguments();
		if (args != null) {
			// Bundle.getLong returns 0 when the key is absent, so a bundle without "type" gives
			// category 0.
			type = args.getLong("type");
		}
		// The layout is inflated only once and the same view is returned whenever the view is
		// built again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_find_knowledge, null);
		}
		xlvKnowledge = rootView.findViewById(R.id.lv_knowledge);
		return rootView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The listener is installed before the first request so pull gestures work as soon as data
		// arrives.
		initList();
		this.pageNum = 1;
		this.pageSize = 10;
		getData();
	}

	/**
	 * 初始化列表
	 * 
	 */
	private void initList() {
		xlvKnowledge.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh starts over at page 1 and turns load-more back on, since a short last
				// page may have turned it off.
				pageNum = 1;
				xlvKnowledge.setPullLoadEnable(true);
				xlvKnowledge.setPullRefreshEnable(true);

				getData();
				getAdvertise();
			}

			@Override
			public void onLoadMore() {
				// The page is raised before the request; onFailed undoes it if the request fails.
				pageNum++;

				getData();
			}
		});
		xlvKnowledge.setPullLoadEnable(true);
	}

	/**
	 * 获取广告信息
	 */
	private void getAdvertise() {
	}

	/**
	 * 获取资讯列表
	 * 
	 */
	public void getData() {
		// The spinner is dismissed in both onFailed and onSucceed.
		activity.showLoading2("");

		Map<String, String> params = new HashMap<String, String>();
		params.put("api", "news.list");
		params.put("cid", String.valueOf(type));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("page", String.valueOf(pageNum));

		HttpUtil.sendPostRequest(activity, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {	

			@Override
			public void onFailed(HttpException exception, String msg) {
				xlvKnowledge.stopLoadMore();
				xlvKnowledge.stopRefresh();
				activity.dismissProgressDialog();
				// A failed load-more leaves its page to be asked again.
				if (pageNum > 1) {
					pageNum--;
				}
				activity.showToast(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				xlvKnowledge.stopLoadMore();
				xlvKnowledge.stopRefresh();
				activity.dismissProgressDialog();

				if (result.isSuccess()) {

					List<FindNewsVO> list = result.toArray(FindNewsVO.class, "list");

					// A page shorter than pageSize is taken as the last one: with pageSize 10, a
					// reply of 7 items turns load-more off.
					if (BaseUtil.isEmpty(list) || list.size() < pageSize) {
						// 没有更多数据，取消加载更多功能
						xlvKnowledge.setPullLoadEnable(false);
					}
					// Page 1 clears the old rows and binds a new adapter, so a refresh never keeps
					// items from an earlier category or load.
					if (pageNum == 1) {
						AbstractNoDataHandler.ViewHelper.hide(FindNewsFragment.this);
						xlvKnowledge.setVisibility(View.VISIBLE);
						results.clear();
						results.addAll(list);
						findNewsAdapter = new FindNewsAdapter(context, results);
						xlvKnowledge.setAdapter(findNewsAdapter);

						// An empty first page swaps the list for the no-data view set up by
						// @NoData.
						if (BaseUtil.isEmpty(results)) {
							AbstractNoDataHandler.ViewHelper.show(FindNewsFragment.this);
							xlvKnowledge.setVisibility(View.GONE);
						}
					} else {
						// Later pages are appended to the shared list that the adapter already
						// holds, so a change notification is enough.
						results.addAll(list);
						findNewsAdapter.notifyDataSetChanged();
					}
				} else {
					activity.dismissProgressDialog();
					activity.showToast(result.getErrMsg());
				}
			}
		});
	}

}
