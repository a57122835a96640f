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
 * The grid part of the "me" menu. The icon of the message centre entry (id 11) is kept as the
 * target of the unread badge.
 */
public class MyCenterLayoutAdapter extends BaseAdapter {
    private HomeMeActivity0 activity;
    private List<MyCenterLayoutVo> data;
    private View msgCenterTargetView;

    public MyCenterLayoutAdapter(HomeMeActivity0 activity, List<MyCenterLayoutVo> data) {
        this.activity = activity;
        this.data = data == null ? new ArrayList<MyCenterLayoutVo>() : data;
    }

    public View getMsgCenterTargetView() {
        return msgCenterTargetView;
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
        MyCenterLayoutVo vo = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_menu_name)).setText(vo.getName());
        View icon = convertView.findViewById(R.id.iv_menu_icon);
        if (vo.getId() == 11) {
            msgCenterTargetView = icon;
        } else if (msgCenterTargetView == icon) {
            msgCenterTargetView = null;
        }
        return convertView;
    }
}
