/*
 * Binds menu entries to item_my_center_line rows that show only the entry name. Nothing else on
 * the row is set here, and clicks are left to the list that hosts the adapter. The row id is the
 * entry's own id, so a list click can tell entries apart without the position.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeMeActivity0;
import com.evnotra.nurseforshulan.vo.MyCenterLayoutVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list part of the "me" menu: one line per entry.
 */
public class MyCenterLineLayoutAdapter extends BaseAdapter {
    private HomeMeActivity0 activity;
    private List<MyCenterLayoutVo> data;

    public MyCenterLineLayoutAdapter(HomeMeActivity0 activity, List<MyCenterLayoutVo> data) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.data = data == null ? new ArrayList<MyCenterLayoutVo>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MyCenterLayoutVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its name text is rewritten on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_center_line, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_menu_name)).setText(data.get(position).getName());
        return convertView;
    }
}
