/*
 * Lists found courses with a title and a check image, and keeps the checked state on each
 * GuidanceClassVO rather than in the adapter. A tap on a row or a call to checkAllItems flips that
 * flag and redraws, and getCheckids then collects the ids of the checked courses in list order.
 */
package com.evnotra.nurseforshulan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.vo.GuidanceClassVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Found courses, each with a check box that a tap toggles.
 */
public class SearchCourseResultAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Held by reference, so check changes made here show in the caller's list and changes there
	 * show here after a redraw.
	 */
	private ArrayList<GuidanceClassVO> data;

	public SearchCourseResultAdapter(Activity activity, ArrayList<GuidanceClassVO> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GuidanceClassVO getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return data.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.item_search_course_result, parent, false);
		}
		final GuidanceClassVO vo = data.get(i);
		((TextView) view.findViewById(R.id.course_title)).setText(vo.getTitle());
		((ImageView) view.findViewById(R.id.course_check)).setImageResource(
				vo.isCheck() ? R.drawable.rectangle_check_icon2 : R.drawable.rectangle_uncheck_icon1);
		// The listener is set again on every bind, so a recycled row toggles the course it now
		// shows and not the one it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vo.setCheck(!vo.isCheck());
				// Redrawing rebinds every visible row, which is how the check image follows the
				// flag.
				notifyDataSetChanged();
			}
		});
		return view;
	}

	/**
	 * Sets one state on every course, e.g. a "select all" with check true, then redraws once.
	 */
	public void checkAllItems(boolean check) {
		for (GuidanceClassVO vo : data) {
			vo.setCheck(check);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns an empty list when nothing is checked, never null.
	 */
	public List<Long> getCheckids() {
		List<Long> ids = new ArrayList<>();
		for (GuidanceClassVO vo : data) {
			if (vo.isCheck()) {
				ids.add(vo.getId());
			}
		}
		return ids;
	}
}
