/*
 * Loads the departments with their courses for one patient, keeps one right-hand adapter per
 * department, and swaps the right list's adapter when a department is picked. Each right adapter
 * holds its own checked ids, so checks survive switching departments. getCheck2AllIds gathers them
 * across departments, and push sends them joined by ";" together with the patient and the nurse
 * id. A successful push broadcasts reload intents for the in- and out-patient course lists and
 * closes the screen.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.CourseResultByDeptAdapterNew;
import com.evnotra.nurseforshulan.adapter.CourseResultByDeptAdapterNewTwo;
import com.evnotra.nurseforshulan.ui.view.CheckButton;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.vo_course.GuidanceClassDTO;
import com.google.common.base.Joiner;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pushes courses to a patient ("patientInhospitalId", long): departments on the left with the
 * count of their checked courses, the selected department's courses on the right. 搜索 searches
 * courses to push to the same patient.
 */
public class PushCourseActivity extends BaseActivity implements View.OnClickListener {
	private String GET_COURSES = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/forPush";
	private String PUSH_COURSES = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/push/class";

	private long patientInhospitalId;
	private ListView leftList;
	private ListView rightList;
	private CheckButton checkBtn2;
	private TextView tvSelectSum2;
	private TextView pushBtn;
	private CourseResultByDeptAdapterNew leftAdapter;
	/**
	 * Shares indexes with rightAdapters: rightAdapters.get(i) shows the courses of depts.get(i).
	 */
	private List<GuidanceClassDTO> depts = new ArrayList<>();
	private final List<CourseResultByDeptAdapterNewTwo> rightAdapters = new ArrayList<>();
	/**
	 * Index of the department shown on the right; the check-all button acts only on this one.
	 */
	private int current;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_push_course);
		setTitle("推送课程");
		patientInhospitalId = getBundle().getLong("patientInhospitalId", 0);
		leftList = findViewById(R.id.left_list);
		rightList = findViewById(R.id.right_list);
		checkBtn2 = findViewById(R.id.check_btn2);
		tvSelectSum2 = findViewById(R.id.tv_select_sum2);
		pushBtn = findViewById(R.id.push_btn);
		checkBtn2.setOnClickListener(this);
		pushBtn.setOnClickListener(this);
		setRightText("搜索");
		getRightTextView().setOnClickListener(this);
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectDept(position);
			}
		});
		getData();
	}

	private void getData() {
		showLoading2("");
		Map<String, String> params = new HashMap<>();
		// Sent as a decimal string, which is "0" when the extra was missing.
		params.put("patientInhospitalId", String.valueOf(patientInhospitalId));
		HttpUtil.sendPostRequest(this, GET_COURSES, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
				showToast(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (!result.isSuccess()) {
					showToast(result.getErrMsg());
					return;
				}
				depts = result.toArray(GuidanceClassDTO.class);
				leftAdapter = new CourseResultByDeptAdapterNew(PushCourseActivity.this, depts);
				leftList.setAdapter(leftAdapter);
				for (GuidanceClassDTO dept : depts) {
					CourseResultByDeptAdapterNewTwo adapter = new CourseResultByDeptAdapterNewTwo(PushCourseActivity.this, dept.getGuidanceClassList());
					adapter.setLeftAdapter(leftAdapter);
					rightAdapters.add(adapter);
				}
				// Selecting the first department shows its courses at once. With no departments
				// the right list stays empty, and selectDept is not called, since it would fail on
				// index 0.
				if (!depts.isEmpty()) {
					selectDept(0);
				}
			}
		});
	}

	/**
	 * Marks only position as selected, redraws the left list and swaps in that department's
	 * adapter. Nothing is reloaded, so earlier checks remain.
	 */
	private void selectDept(int position) {
		current = position;
		for (int i = 0; i < depts.size(); i++) {
			depts.get(i).setSelected(i == position);
		}
		leftAdapter.notifyDataSetChanged();
		rightList.setAdapter(rightAdapters.get(position));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.check_btn2:
				// Before the data has loaded, or when there are no departments, there is nothing
				// to check.
				if (rightAdapters.isEmpty()) {
					return;
				}
				CourseResultByDeptAdapterNewTwo adapter = rightAdapters.get(current);
				// The new state is the opposite of the button's current state, so a checked button
				// unchecks every course of the current department.
				adapter.checkAllItems(!checkBtn2.isCheck());
				// The department id is parsed to long and used as the key for the left list's
				// count, which is set to this department's checked total. Example: checking all 5
				// courses of department "12" sets its count to 5.
				leftAdapter.setRightSumNumber(Long.parseLong(depts.get(current).getId()), adapter.getCheckIds().size());
				// The total shown below covers all departments, not just the current one.
				setTvSelectSum2(String.valueOf(getCheck2AllIds().size()));
				break;
			case R.id.push_btn:
				push();
				break;
			case R.id.base_right_text:
				Bundle bundle = new Bundle();
				bundle.putSerializable("mode", SearchCourseActivity.SearchCourseMode.PUSH_COURSE);
				bundle.putLong("patientInhospitalId", patientInhospitalId);
				bundle.putString("from", PushCourseActivity.class.getSimpleName());
				TransitionUtil.startActivity(this, SearchCourseActivity.class, bundle);
				break;
			default:
				break;
		}
	}

	private void push() {
		List<Long> ids = getCheck2AllIds();
		// Pushing with nothing checked only shows a toast; no request is sent.
		if (ids.isEmpty()) {
			showToast("请选择要推送的课程");
			return;
		}
		showLoading2("正在推送课程");
		Map<String, String> params = new HashMap<>();
		params.put("patientInhospitalId", String.valueOf(patientInhospitalId));
		// Example: courses 3, 7 and 9 are sent as "3;7;9".
		params.put("classId", Joiner.on(";").join(ids));
		params.put("nurseId", CacheUtil.getUserId());
		HttpUtil.sendPostRequest(this, PUSH_COURSES, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
				showToast(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					// Local broadcasts reach receivers registered in this app process only.
					LocalBroadcastManager manager = LocalBroadcastManager.getInstance(PushCourseActivity.this);
					manager.sendBroadcast(new Intent("RELOAD_OUT_PATIENT_CLASSES"));
					manager.sendBroadcast(new Intent("RELOAD_IN_PATIENT_CLASSES"));
					showToast("推送成功");
					finish();
				} else {
					showToast(result.getErrMsg());
				}
			}
		});
	}

	public void setTvSelectSum2(String sum) {
		tvSelectSum2.setText(sum);
	}

	/** The checked, not yet pushed courses of every department. */
	public List<Long> getCheck2AllIds() {
		// Ids are collected in department order, each department's ids as its adapter returns
		// them.
		List<Long> ids = new ArrayList<>();
		for (CourseResultByDeptAdapterNewTwo adapter : rightAdapters) {
			ids.addAll(adapter.getCheckIds());
		}
		return ids;
	}

	public CheckButton getCheckBtn2() {
		return checkBtn2;
	}

	public TextView getPushBtn() {
		return pushBtn;
	}
}
