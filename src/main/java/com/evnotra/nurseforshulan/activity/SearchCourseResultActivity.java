/*
 * Shows a course search result handed over in the intent and lets the nurse tick courses, with a
 * select-all toggle in the title bar. The ticked course ids are pushed to the given in-hospital
 * patient. setUpUI reads the serialized BaseResult under "searchResult" and builds the adapter
 * that both the toggle and the push button then act on. After a successful push it sends
 * RELOAD_OUT_PATIENT_CLASSES and RELOAD_IN_PATIENT_CLASSES as local broadcasts, then closes.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.SearchCourseResultAdapter;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceClassVO;
import com.google.common.base.Joiner;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchCourseResultActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * LocalBroadcastManager delivers only to receivers registered in this app's process.
	 */
	private LocalBroadcastManager manager;
	private ArrayList<GuidanceClassVO> array ;
	private SearchCourseResultAdapter adapter;
	private TextView pushBtn;
	private ListView listView;
	private TextView searchTitle;
	private String from;
	
	private String PUSH_COURSES = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/push/class";
	private String patientInhospitalId = "";
	@Override
	public void setUpUI(Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(R.layout.activity_course_search_result, null);
		setContentView(view);
		setTitle("搜索课程结果");
		manager = LocalBroadcastManager.getInstance(this);
		// Stored as text; an absent long extra becomes "0".
		patientInhospitalId = String.valueOf(getIntent().getLongExtra("patientInhospitalId", 0));
		from = getIntent().getExtras().getString("from", "");
		searchTitle = view.findViewById(R.id.search_title);
		listView = view.findViewById(R.id.list_view);
		pushBtn = view.findViewById(R.id.push_btn);
		Bundle mBundle = getIntent().getExtras();
		// The caller must supply extras holding a BaseResult under "searchResult"; "searchContent"
		// and "from" default to empty strings.
		BaseResult baseResult = (BaseResult)mBundle.getSerializable("searchResult");
		String title = mBundle.getString("searchContent", "");
		searchTitle.setText("搜索“" + title + "”的结果");
		array = baseResult.toArray(GuidanceClassVO.class);
		adapter = new SearchCourseResultAdapter(SearchCourseResultActivity.this, array);
		listView.setAdapter(adapter);
		pushBtn.setOnClickListener(this);
		initRight();
	}
	
	private void initRight() {
		// The label text holds the toggle state: the click handler tests what it contains, and the
		// leading spaces pad it away from the drawable.
		getRightTextView().setText("  全选");
		Drawable drawable = this.getResources().getDrawable(R.drawable.rectangle_uncheck_icon1);
		drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
		getRightTextView().setCompoundDrawablesWithIntrinsicBounds(drawable,null, null, null);
		getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After select-all the label reads "全反选", so the next click unticks every item and
				// restores the "全选" label and unchecked icon.
				if(getRightTextView().getText().toString().contains("全反选")){
					getRightTextView().setText("  全选");
					adapter.checkAllItems(false);
					Drawable drawable = getResources().getDrawable(R.drawable.rectangle_uncheck_icon1);
					drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
					getRightTextView().setCompoundDrawablesWithIntrinsicBounds(drawable,null, null, null);
				}else if(getRightTextView().getText().toString().contains("全选")){
					Drawable drawable = getResources().getDrawable(R.drawable.rectangle_check_icon2);
					drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
					getRightTextView().setCompoundDrawablesWithIntrinsicBounds(drawable,null, null, null);
					getRightTextView().setText("  全反选");
					adapter.checkAllItems(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.push_btn:
			StringBuilder sb = new StringBuilder();
			// Joins the adapter's checked ids with ";", e.g. ids 12 and 35 give "12;35"; with
			// nothing ticked the empty string is sent.
			String classId = Joiner.on(";").appendTo(sb, adapter.getCheckids()).toString();
			
			Map<String, String> params = new HashMap<>();
			params.put("patientInhospitalId", String.valueOf(patientInhospitalId));
			params.put("classId", classId);
			params.put("nurseId", CacheUtil.getUserId());
			showLoading2("正在推送课程");
			HttpUtil.sendPostRequest(this, PUSH_COURSES, params, false, new HttpStringCallback<String>() {
				@Override
				public void onFailed(HttpException exception, String msg) {
					dismissProgressDialog();
					showToast(msg);
				}

				@Override
				public void onSucceed(BaseResult result) {
					dismissProgressDialog();
					if(result.isSuccess()){
						// Both reload broadcasts go out before finish(), one for out-patient and
						// one for in-patient class lists.
						Intent outPatientIntent = new Intent();
						outPatientIntent.setAction("RELOAD_OUT_PATIENT_CLASSES");
						manager.sendBroadcast(outPatientIntent);
						
						Intent inPatientIntent = new Intent();
						inPatientIntent.setAction("RELOAD_IN_PATIENT_CLASSES");
						manager.sendBroadcast(inPatientIntent);
						
						showToast("推送成功");
						finish();
					}else{
						showToast(result.getErrMsg());
					}
					
				}
			});
			break;
		}
	}

}
