/*
 * Fills the hospital switch popup of HomeMeActivity0. Each row shows a hospital name; when its id
 * equals the hospital of the cached user info, the row gets the blue text colour and the check
 * mark. The adapter sets no click handling and reads the cache again on every bind.
 */
package com.evnotra.nurseforshulan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeMeActivity0;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.vo.Hospital;

import java.util.List;

/**
 * The nurse's hospitals in the switch popup; the hospital of the cached account is marked.
 */
public class PopupMeHsptAdapter extends BaseAdapter {
    private HomeMeActivity0 activity;
    private List<Hospital> data;

    public PopupMeHsptAdapter(HomeMeActivity0 activity, List<Hospital> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Hospital getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_popup_me_hspt, parent, false);
        }
        Hospital hospital = data.get(position);
        // The comparison is by id, so a different Hospital object with the same id still counts as
        // current; the cached account must have a hospital.
        boolean current = hospital.getId() == CacheUtil.getUserInfo().getHospital().getId();
        TextView name = convertView.findViewById(R.id.tv_hspt_item_name);
        name.setText(hospital.getName());
        // Colour and check mark are both set on every bind, so a recycled row drops the marking of
        // the hospital it showed before.
        name.setTextColor(activity.getResources().getColor(current ? R.color.main_blue : R.color.c2_color));
        convertView.findViewById(R.id.iv_hspt_checked).setVisibility(current ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
