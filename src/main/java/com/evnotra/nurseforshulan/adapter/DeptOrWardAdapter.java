package com.evnotra.nurseforshulan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.vo.Department;
import com.evnotra.nurseforshulan.vo.HospitalWard;
import com.evnotra.nurseforshulan.vo.WebAccountVO;

import java.util.List;

/**
 * The names of the second-level list of departments or wards. Rows follow the order of the list
 * the screen was handed ("deptListData" or "wardListData"), so a tapped row is that list's item:
 * a department becomes the cached account's department, a ward is remembered as the last ward of
 * the current hospital. The screen then closes.
 */
public class DeptOrWardAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> data;

    public DeptOrWardAdapter(Activity activity, List<String> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_dept_or_ward, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_dept_or_ward)).setText(data.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Department> depts = (List<Department>) activity.getIntent().getSerializableExtra("deptListData");
                if (depts != null) {
                    WebAccountVO info = CacheUtil.getUserInfo();
                    info.setDept(depts.get(position));
                    CacheUtil.saveUserInfo(info);
                } else {
                    List<HospitalWard> wards = (List<HospitalWard>) activity.getIntent().getSerializableExtra("wardListData");
                    CacheUtil.saveMemoryLastWard(wards.get(position).getId());
                }
                activity.finish();
            }
        });
        return convertView;
    }
}
