/*
 * Lists departments in a left-hand column, painting the selected row white and the others with the
 * list background color. Beside each name it shows a count of checked courses when that count is
 * non-zero. The count arrives through setRightSumNumber, which the course adapter in this document
 * calls after each check change, and the list is then redrawn.
 */
package com.evnotra.nurseforshulan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.vo_course.GuidanceClassDTO;

import java.util.ArrayList;
import java.util.List;

public class CourseResultByDeptAdapterNew extends BaseAdapter {
    private BaseActivity activity;

    private List<GuidanceClassDTO> data = new ArrayList<>();
    public CourseResultByDeptAdapterNew(BaseActivity activity, List<GuidanceClassDTO> Data) {
        this.activity = activity;
        if (!BaseUtil.isEmpty(Data)) {
            this.data = Data;
        }
    }


    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public GuidanceClassDTO getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        final GuidanceClassDTO vo = data.get(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_department, null);
                holder.tvDepartmentTitle = view.findViewById(R.id.tv_department_title);
                holder.tvSumNumber = view.findViewById(R.id.tv_sum_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

    //设置选中item样式
        if (getItem(i).isSelected()) {
            view.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(activity.getResources().getColor(R.color.left_list_bg));

        }


        holder.tvDepartmentTitle.setText(vo.getName());

        // A zero count hides the badge with GONE so it takes no room; a count of 3 is shown as the
        // text "3".
        if(vo.getSunNumber()!=0){
            holder.tvSumNumber.setText(""+vo.getSunNumber());
            holder.tvSumNumber.setVisibility(View.VISIBLE);
        }else {
            holder.tvSumNumber.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Matches departments by parsing their string id as an int and comparing it with sid, for
     * example id "12" with sid 12. Every match gets the new size, and a non-numeric id makes
     * parseInt throw a NumberFormatException.
     */
    public void setRightSumNumber(long sid,int size){

        for (GuidanceClassDTO  vo:data){
            if (Integer.parseInt(vo.getId())==sid){
                vo.setSunNumber(size);
            }
        }
        notifyDataSetChanged();


    }

    class ViewHolder {
        public TextView tvDepartmentTitle,tvSumNumber;
    }
}
