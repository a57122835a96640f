/*
 * Adapts a list of menu entries for the title drop-down, one text row per entry, and colours the
 * active entry green while the others use the plain text colour.
 */
package com.evnotra.nurseforshulan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.vo.MenuIdNameVO;

import java.util.List;

/**
 * The sibling categories in the title drop-down; the active one is highlighted.
 */
public class PopupMenuAdapter extends BaseAdapter {
    private Activity activity;
    private List<MenuIdNameVO> list;

    public PopupMenuAdapter(Activity activity, List<MenuIdNameVO> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MenuIdNameVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's own id rather than its position, so a click listener gets the
        // menu id directly.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing one is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_popup_menu, parent, false);
        }
        MenuIdNameVO vo = getItem(position);
        // The root of item_popup_menu must itself be a TextView, because the whole row is cast to
        // one.
        TextView tv = (TextView) convertView;
        tv.setText(vo.getName());
        // The colour is set on every bind, so a recycled row that was active loses the green when
        // it shows an inactive entry.
        tv.setTextColor(activity.getResources().getColor(vo.is_active() ? R.color.menu_green : R.color.c3_color));
        return convertView;
    }
}
