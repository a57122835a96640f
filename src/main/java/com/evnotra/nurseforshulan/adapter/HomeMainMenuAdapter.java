/*
 * Drives the home menu list for HomeMainActivityNew. Each category row gets a background chosen by
 * its position and shows the category name. Its child tiles are built with
 * MenuChildMoreAdapter.childView, so they look and behave like the tiles on the full child page.
 * The more link passes the same background on, so both screens colour a category alike.
 */
package com.evnotra.nurseforshulan.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeMainActivityNew;
import com.evnotra.nurseforshulan.activity.MainMenuMoreActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.MenuCategoryVO;
import com.evnotra.nurseforshulan.vo.MenuIdNameVO;

import java.util.List;

/**
 * The home menu: one row per top category with its first children; a child opens its category
 * page, "更多" opens all children of the category in MainMenuMoreActivity.
 */
public class HomeMainMenuAdapter extends BaseAdapter {

    /** Tile backgrounds, one per row in turn; handed on to MainMenuMoreActivity as "bg". */
    private static final int[] MENU_BGS = {R.drawable.menu_bg_0, R.drawable.menu_bg_1,
            R.drawable.menu_bg_2, R.drawable.menu_bg_3};

    private HomeMainActivityNew activity;
    private List<MenuCategoryVO> list;

    public HomeMainMenuAdapter(HomeMainActivityNew activity, List<MenuCategoryVO> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MenuCategoryVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_main_menu, parent, false);
        }
        final MenuCategoryVO vo = getItem(position);
        // Backgrounds cycle every four rows: position 5 uses 5 % 4 = 1, which is menu_bg_1, the
        // same as position 1.
        final int bgId = MENU_BGS[position % MENU_BGS.length];
        ((TextView) convertView.findViewById(R.id.tv_menu_name)).setText(vo.getName());
        // The listener captures vo and bgId of this bind, so a recycled row opens the category it
        // now shows.
        convertView.findViewById(R.id.tv_menu_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", vo.getId());
                bundle.putString("title", vo.getName());
                // bg carries the drawable resource id itself, not an index into MENU_BGS.
                bundle.putInt("bg", bgId);
                TransitionUtil.startActivity(activity, MainMenuMoreActivity.class, bundle);
            }
        });
        LinearLayout llChildren = convertView.findViewById(R.id.ll_menu_children);
        // Tiles are rebuilt on every bind; without clearing, a recycled row would keep the
        // previous category's children as well.
        llChildren.removeAllViews();
        // One tile is added for each entry of getChildren(), in list order; the adapter applies no
        // limit.
        for (MenuIdNameVO child : vo.getChildren()) {
            llChildren.addView(MenuChildMoreAdapter.childView(activity, llChildren, child, bgId));
        }
        return convertView;
    }
}
