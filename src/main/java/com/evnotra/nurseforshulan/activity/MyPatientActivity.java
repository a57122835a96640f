/*
 * Shows the nurse's patients as a paged list loaded from the server, with pull-to-refresh and
 * load-more. setUpUI builds the list and makes the first request. Refresh, load-more and the
 * return from adding a patient all call getData, which reads the shared pageNum. On page 1 it
 * replaces the adapter; on later pages it appends to it. Tapping a row opens one of two detail
 * screens chosen by the record's inorout flag, and an empty first page or a failed request shows
 * the @NoData placeholder.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.SendingMsgAdapter;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.home_patient.activity.AddPatientActivity;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.NurseResponsiblePatientDetailVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
@NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_01)
public class MyPatientActivity extends BaseActivity implements View.OnClickListener {
	private View rootView;
	/**
	 * Page numbers start at 1. Load-more raises the page before the request, a failed request
	 * lowers it again, and refresh or a return from adding a patient sets it back to 1.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private XListView xListView;
	private SendingMsgAdapter adapter;
	private String GET_NURSE_SEND_MSGS_URL = Constants.HTTP_REQUEST_PREFIX+ "/care-nurse/businessRecevicePushMessage/sendItems/pageByNurseId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	
	@Override
	public void setUpUI(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(this).inflate(R.layout.fragment_msg_sending, null);
        setContentView(rootView);
        setTitle("我的患者");
        setRightText("添加患者");
        getRightTextView().setOnClickListener(this);
        xListView = rootView.findViewById(com.evnotra.nurseforshulan.cf1.R.id.x_list_view);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        // Refresh turns load-more back on, because an empty page turns it off.
        xListView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					pageNum = 1;
					getData();
					xListView.setPullLoadEnable(true);
				}

				@Override
				public void onLoadMore() {
					// After pages 1 and 2 have loaded, this requests page 3; if that request
					// fails, pageNum drops back to 2, so the next pull asks for 3 again.
					pageNum++;
					getData();
				}
			});
        getData();
        AnnotationScanner.inject(MyPatientActivity.this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * Sends pageNum, pageSize and the cached user id as nurseId. The outcome is decided only in
	 * the callbacks, which both stop the refresh and load-more indicators.
	 */
	private void getData() {
		showLoading2("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("nurseId", String.valueOf(CacheUtil.getUserId()));

		HttpUtil.sendGetRequest(MyPatientActivity.this,GET_NURSE_SEND_MSGS_URL, params, false, new HttpStringCallback<String>() {
					@Override
					public void onFailed(HttpException exception, String msg) {
						dismissProgressDialog();
						// The failed page is asked for again on the next load-more.
						if (pageNum > 1) {
							pageNum--;
						}
						// The placeholder appears only when no rows are shown, so a failed
						// load-more leaves the rows already loaded in place.
						if (adapter == null || adapter.getCount() == 0) {
							AbstractNoDataHandler.ViewHelper.show(MyPatientActivity.this);
						}
						xListView.stopRefresh();
						xListView.stopLoadMore();
					}

					@Override
					public void onSucceed(BaseResult result) {
						LogUtils.e(""+result);
						dismissProgressDialog();
						xListView.stopRefresh();
						xListView.stopLoadMore();
						if (result.isSuccess()) {
							List<NurseResponsiblePatientDetailVO> msgs = result
									.toArray(NurseResponsiblePatientDetailVO.class, "result");
							// Page 1 always builds a new adapter, even when the list is empty, so
							// a refresh clears the old rows. The click listener is attached again
							// here, and it reads whichever adapter field is current.
							if (pageNum == 1) {
								AbstractNoDataHandler.ViewHelper.hide(MyPatientActivity.this);
								adapter = new SendingMsgAdapter(MyPatientActivity.this, msgs);
								xListView.setAdapter(adapter);
								xListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
									@Override
									public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
										// Positions are one ahead of the adapter data, so row
										// position 1 reads element 0.
										NurseResponsiblePatientDetailVO vo = adapter.getDataOfCopy().get(position-1);
										// An inorout value of 1 opens PatientInActivity with the
										// record number, days, date, name, bed and stay id. Any
										// other value opens AlreadyOutPatientActivity with only
										// the stay id and name.
										if(vo.getInorout()==1){
											Bundle bundle=new Bundle();
											bundle.putString("medicalRecordNumber", vo.getMedicalRecordNo());
											bundle.putLong("inhospitalDay", vo.getInhospitalDay());
											bundle.putString("inhospitalDateStr", vo.getInhospitalDateStr());
											bundle.putString("patientName", vo.getPatientInfoName());
											bundle.putString("bedName", vo.getBedName()+"床");
											bundle.putLong("patientInhospitalId", vo.getPatientInhospitalId());
											TransitionUtil.startActivity(MyPatientActivity.this, PatientInActivity.class, bundle);
										}else{
											Intent intent=new Intent(MyPatientActivity.this,AlreadyOutPatientActivity.class);
											intent.putExtra("patientInhospitalId", vo.getPatientInhospitalId());
											intent.putExtra("patientName", vo.getPatientInfoName());
											startActivity(intent);
										}
									}
								});
								// An empty first page shows the placeholder and stops load-more
								// until the next refresh.
								if(BaseUtil.isEmpty(msgs)){
									AbstractNoDataHandler.ViewHelper.show(MyPatientActivity.this);
									xListView.setPullLoadEnable(false);
								}
							} else {
								// Later pages are merged into the adapter's data by addAndSort. An
								// empty page is taken as the end of the list, so a toast is shown
								// and load-more is turned off.
								if (!BaseUtil.isEmpty(msgs)) {
									adapter.addAndSort(msgs);
									adapter.notifyDataSetChanged();
								} else {
									showToast("没有更多数据");
									xListView.setPullLoadEnable(false);
								}
							}
						} else {
							// When the server reports failure, the placeholder is shown whatever
							// rows exist and the server's message is shown as a toast.
							AbstractNoDataHandler.ViewHelper.show(MyPatientActivity.this);
							showToast(result.getErrMsg());
						}
					}
				});
	}
	@Override
	public void onClick(View v) {
		// The right title text is the only view given this listener, so any click opens the add
		// screen. Request code 100 is the one checked in onActivityResult.
		TransitionUtil.startActivityForResult(MyPatientActivity.this, AddPatientActivity.class, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from adding a patient: the list starts again at page 1, so the new patient shows.
		if (requestCode == 100) {
			pageNum = 1;
			getData();
			// Turns load-more back on, since the previous list may have reached its end.
			xListView.setPullLoadEnable(true);
		}
	}
}
