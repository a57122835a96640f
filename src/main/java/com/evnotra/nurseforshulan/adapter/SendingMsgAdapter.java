/*
 * Shows the nurse's patients as name, bed, record number and stay state. The adapter keeps its own
 * list, copied from the first page; addAndSort appends later pages and re-sorts the whole list by
 * admission date string, newest first. getDataOfCopy hands out a snapshot so callers cannot change
 * the rows behind the adapter.
 */
package com.evnotra.nurseforshulan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.NurseResponsiblePatientDetailVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The nurse's patients ("我的患者"), newest admission first, as the server pages them.
 */
public class SendingMsgAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Owned by the adapter: the constructor copies the given rows into it, so later changes to the
	 * caller's list do not show here.
	 */
	private List<NurseResponsiblePatientDetailVO> data = new ArrayList<NurseResponsiblePatientDetailVO>();

	public SendingMsgAdapter(Activity activity, List<NurseResponsiblePatientDetailVO> data) {
		this.activity = activity;
		// The first page is kept in the order given; it is not sorted until addAndSort runs.
		this.data.addAll(data);
	}

	/**
	 * A copy of the rows in the order shown.
	 */
	public List<NurseResponsiblePatientDetailVO> getDataOfCopy() {
		// A new list each call; the row objects inside are shared, not copied.
		return new ArrayList<NurseResponsiblePatientDetailVO>(data);
	}

	/**
	 * Appends a later page; the rows stay newest admission first.
	 */
	public void addAndSort(List<NurseResponsiblePatientDetailVO> more) {
		// This does not call notifyDataSetChanged, so the caller must refresh the list after
		// adding a page.
		data.addAll(more);
		Collections.sort(data, new Comparator<NurseResponsiblePatientDetailVO>() {
			@Override
			public int compare(NurseResponsiblePatientDetailVO a, NurseResponsiblePatientDetailVO b) {
				// Compares the date strings as text with b first, which sorts descending; the
				// order is chronological only as far as the strings sort that way as text.
				return b.getInhospitalDateStr().compareTo(a.getInhospitalDateStr());
			}
		});
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public NurseResponsiblePatientDetailVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when a re-sort moves a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NurseResponsiblePatientDetailVO vo = getItem(position);
		ViewHolder holder;
		// The holder is built once per inflated row and stored in its tag, so recycled rows skip
		// the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_patient, parent, false);
			holder.tvName = convertView.findViewById(R.id.tv_patient_name);
			holder.tvBed = convertView.findViewById(R.id.tv_bed_name);
			holder.tvRecordNo = convertView.findViewById(R.id.tv_record_no);
			holder.tvState = convertView.findViewById(R.id.tv_in_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(vo.getPatientInfoName());
		// An empty bed name shows as blank; otherwise the "床" suffix is added, e.g. "12" shows as
		// "12床".
		holder.tvBed.setText(BaseUtil.isEmpty(vo.getBedName()) ? "" : vo.getBedName() + "床");
		holder.tvRecordNo.setText("住院号：" + vo.getMedicalRecordNo());
		// Only inorout 1 counts as in hospital and shows the day of the stay in blue; any other
		// value shows as discharged in grey.
		if (vo.getInorout() == 1) {
			holder.tvState.setText("住院第" + vo.getInhospitalDay() + "天");
			holder.tvState.setTextColor(activity.getResources().getColor(R.color.blue_text));
		} else {
			holder.tvState.setText("已出院");
			holder.tvState.setTextColor(activity.getResources().getColor(R.color.c4_color));
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName, tvBed, tvRecordNo, tvState;
	}
}
