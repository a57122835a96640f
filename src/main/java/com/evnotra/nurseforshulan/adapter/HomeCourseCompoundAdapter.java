/*
 * Lists guidance classes for HomeCourseActivity. Each row shows a class title and its department
 * name, and the row id is the class id. The adapter sets no click listeners itself.
 */
package com.evnotra.nurseforshulan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeCourseActivity;
import com.evnotra.nurseforshulan.vo.GuidanceClass;

import java.util.List;

/**
 * The courses of one sort category: title and department.
 */
public class HomeCourseCompoundAdapter extends BaseAdapter {
	private HomeCourseActivity activity;
	private List<GuidanceClass> data;

	public HomeCourseCompoundAdapter(HomeCourseActivity activity, List<GuidanceClass> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GuidanceClass getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// With the class id as the row id, an item-click listener receives the course id directly.
		return data.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		// Inflate only when there is no recycled row; both text views are overwritten on every
		// bind, so reused rows show the current class.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.item_home_course_compound, parent, false);
		}
		GuidanceClass vo = data.get(i);
		((TextView) view.findViewById(R.id.course_title)).setText(vo.getTitle());
		((TextView) view.findViewById(R.id.course_dept)).setText(vo.getDeptName());
		return view;
	}
}
