/*
 * Binds menu entries to grid cells that show only the entry name. It also remembers the
 * AdapterView that last asked for a cell. getMsgCenterTargetView uses that view to map visible
 * children back to data positions, so it returns null until the grid has drawn a cell.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeMeActivity0;
import com.evnotra.nurseforshulan.vo.MyCenterLayoutVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid part of the "me" menu. The icon of the message centre entry (id 11), as the grid
 * shows it, is the target of the unread badge.
 */
public class MyCenterLayoutAdapter extends BaseAdapter {
    private HomeMeActivity0 activity;
    private List<MyCenterLayoutVo> data;
    /**
     * Set from parent in getView; null before the first bind.
     */
    private AdapterView<?> grid;

    public MyCenterLayoutAdapter(HomeMeActivity0 activity, List<MyCenterLayoutVo> data) {
        this.activity = activity;
        // A null list becomes an empty one, so the grid shows no cells instead of failing.
        this.data = data == null ? new ArrayList<MyCenterLayoutVo>() : data;
    }

    public View getMsgCenterTargetView() {
        // Child i shows data position getFirstVisiblePosition() + i. For example, with entry 4
        // first visible, child 2 is entry 6. Only visible children are searched, so null also
        // comes back when entry 11 is scrolled off or absent.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            if (data.get(grid.getFirstVisiblePosition() + i).getId() == 11) {
                return grid.getChildAt(i).findViewById(R.id.iv_menu_icon);
            }
        }
        return null;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_center_grid, parent, false);
        }
        grid = (AdapterView<?>) parent;
        ((TextView) convertView.findViewById(R.id.tv_menu_name)).setText(data.get(position).getName());
        return convertView;
    }
}
