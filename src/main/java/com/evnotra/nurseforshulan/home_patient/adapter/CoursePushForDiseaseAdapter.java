/*
 * Lists the push plan for the chosen diseases: one row per entry showing the day of the stay, the
 * disease name and the course name. The adapter reads the given list by reference and keeps no
 * state of its own.
 */
package com.evnotra.nurseforshulan.home_patient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.vo.CoursePushForDiseaseVO;

import java.util.List;

/**
 * The push plan of the chosen diseases: which course is pushed on which day of the stay.
 */
public class CoursePushForDiseaseAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Not copied, so the caller's list and the shown rows are the same.
     */
    private List<CoursePushForDiseaseVO> data;

    public CoursePushForDiseaseAdapter(Activity activity, List<CoursePushForDiseaseVO> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CoursePushForDiseaseVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position; the entries carry no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoursePushForDiseaseVO vo = getItem(position);
        // Rows are recycled without a holder, so each bind looks up the three text views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_course_push_for_disease, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_push_day)).setText("入院第" + vo.getPushDay() + "天");
        ((TextView) convertView.findViewById(R.id.tv_disease_name)).setText(vo.getDiseaseName());
        ((TextView) convertView.findViewById(R.id.tv_course_name)).setText(vo.getCourseName());
        return convertView;
    }
}
