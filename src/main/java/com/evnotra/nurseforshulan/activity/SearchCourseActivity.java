/*
 * Searches courses by name and serves two callers, chosen by the "mode" extra. In ADD_COURSE mode
 * the results are listed here by department, the user checks some, and they are added to the
 * folder "favoriteId"; result code 200 is set before finishing. In PUSH_COURSE mode the search
 * also sends the patient id, and a successful result is handed whole to SearchCourseResultActivity
 * instead of being listed. The add button is shown only in ADD_COURSE mode.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.CourseResultByDeptAdapter;
import com.evnotra.nurseforshulan.ui.view.EditTextWithDel;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.DeptGuidanceClassVO;
import com.google.common.base.Joiner;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches courses by name and shows them by department. In ADD_COURSE mode the checked courses
 * go into the favourite folder "favoriteId"; the result code 200 tells the caller to reload. In
 * PUSH_COURSE mode the found courses open SearchCourseResultActivity, which pushes them to the
 * patient "patientInhospitalId".
 */
public class SearchCourseActivity extends BaseActivity implements View.OnClickListener {
	public enum SearchCourseMode {
		ADD_COURSE, PUSH_COURSE
	}

	private String SEARCH_COURSES = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/search";
	private String ADD_FAVORITE_CLASSES = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseClassFavrite/addFavriteMapper";

	private EditTextWithDel etSearch;
	private ListView listView;
	private CourseResultByDeptAdapter adapter;
	private long favoriteId;
	private SearchCourseMode mode;
	private long patientInhospitalId;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_course);
		setTitle("搜索课程");
		favoriteId = getBundle().getLong("favoriteId", 0);
		// Without a "mode" extra this is null. The add button then stays hidden, and results are
		// listed as in ADD_COURSE mode.
		mode = (SearchCourseMode) getBundle().getSerializable("mode");
		patientInhospitalId = getBundle().getLong("patientInhospitalId", 0);
		etSearch = findViewById(R.id.et_search);
		listView = findViewById(R.id.list_view);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_add_course).setOnClickListener(this);
		findViewById(R.id.btn_add_course).setVisibility(mode == SearchCourseMode.ADD_COURSE ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search:
				search();
				break;
			case R.id.btn_add_course:
				addToFavorite();
				break;
			default:
				break;
		}
	}

	private void search() {
		// The text is trimmed, so input made only of spaces counts as empty.
		final String content = etSearch.getText().toString().trim();
		if (BaseUtil.isEmpty(content)) {
			showToast("请输入课程名称");
			return;
		}
		showLoading2("");
		Map<String, String> params = new HashMap<>();
		params.put("searchContent", content);
		// The patient id is sent only when pushing; adding to a folder searches without it.
		if (mode == SearchCourseMode.PUSH_COURSE) {
			params.put("patientInhospitalId", String.valueOf(patientInhospitalId));
		}
		HttpUtil.sendPostRequest(this, SEARCH_COURSES, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
				showToast(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				// In push mode the raw result object is put into the bundle and nothing is listed
				// here. This screen stays open beneath the result screen.
				if (result.isSuccess() && mode == SearchCourseMode.PUSH_COURSE) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("searchResult", result);
					bundle.putString("searchContent", content);
					bundle.putLong("patientInhospitalId", patientInhospitalId);
					// Forwards the caller's "from" unchanged, or an empty string if none was
					// given; PushCourseActivity passes its own simple class name.
					bundle.putString("from", getBundle().getString("from", ""));
					TransitionUtil.startActivity(SearchCourseActivity.this, SearchCourseResultActivity.class, bundle);
				} else if (result.isSuccess()) {
					List<DeptGuidanceClassVO> found = result.toArray(DeptGuidanceClassVO.class);
					// An empty result still replaces the adapter, which clears the list from any
					// earlier search.
					if (found.isEmpty()) {
						showToast("没有找到相关课程");
					}
					adapter = new CourseResultByDeptAdapter(SearchCourseActivity.this, found);
					listView.setAdapter(adapter);
				} else {
					showToast(result.getErrMsg());
				}
			}
		});
	}

	private void addToFavorite() {
		// The adapter is null until a search has been listed, so adding before any search shows
		// 请选择课程.
		if (adapter == null || adapter.getCheckids().isEmpty()) {
			showToast("请选择课程");
			return;
		}
		showLoading2("");
		Map<String, String> params = new HashMap<>();
		params.put("favoriteId", String.valueOf(favoriteId));
		// The checked ids are joined by ";" in the same way as a push, for example "3;7".
		params.put("classId", Joiner.on(";").join(adapter.getCheckids()));
		params.put("nurseId", CacheUtil.getUserId());
		HttpUtil.sendPostRequest(this, ADD_FAVORITE_CLASSES, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
				showToast(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					showToast("已加入文件夹");
					// Code 200 is what tells the caller to reload the folder.
					setResult(200);
					finish();
				} else {
					showToast(result.getErrMsg());
				}
			}
		});
	}
}
