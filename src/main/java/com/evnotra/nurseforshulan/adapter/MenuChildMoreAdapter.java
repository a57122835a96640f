/*
 * Shows the child categories of one menu category as tiles, all on one background. getView ignores
 * convertView and builds a fresh tile through the static childView. HomeMainMenuAdapter also uses
 * childView for the tiles in each home row, so both places open MainSecondaryMenuActivity the same
 * way.
 */
package com.evnotra.nurseforshulan.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.MainSecondaryMenuActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.MenuIdNameVO;

import java.util.List;

/**
 * The child categories of one category as tiles on the given background; a tile opens that
 * category's page.
 */
public class MenuChildMoreAdapter extends BaseAdapter {
    private Activity activity;
    private List<MenuIdNameVO> list;
    private int bgId;

    public MenuChildMoreAdapter(Activity activity, List<MenuIdNameVO> list, int bgId) {
        this.activity = activity;
        this.list = list;
        this.bgId = bgId;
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
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: every call inflates a new tile, so scrolling creates new
        // views instead of recycling old ones.
        return childView(activity, parent, getItem(position), bgId);
    }

    /** One tile: the child's name; a tap opens MainSecondaryMenuActivity with its cid and title. */
    static View childView(final Activity activity, ViewGroup parent, final MenuIdNameVO child, int bgId) {
        // The root of item_menu_child must be a TextView, or this cast fails.
        TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_menu_child, parent, false);
        tv.setText(child.getName());
        // bgId is a drawable resource id; when called from HomeMainMenuAdapter, it is one of
        // MENU_BGS.
        tv.setBackgroundResource(bgId);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The child id goes under cid, unlike the id key that HomeMainMenuAdapter uses
                // when opening MainMenuMoreActivity.
                bundle.putLong("cid", child.getId());
                bundle.putString("title", child.getName());
                TransitionUtil.startActivity(activity, MainSecondaryMenuActivity.class, bundle);
            }
        });
        return tv;
    }
}
