/*
 * Serves swappable fragment and title lists to a ViewPager through state-saving fragment paging.
 * Callers replace the lists with the setters and then call notifyDataSetChanged. getItemPosition
 * then makes the pager drop and re-create every page.
 */
package com.evnotra.nurseforshulan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * Pages of fragments with tab titles; the pages and titles can be replaced, and then every page
 * is made anew.
 */
public class FragmentStatePagerBaseAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public FragmentStatePagerBaseAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Only the reference is swapped; the pager sees nothing until notifyDataSetChanged is called.
     */
    public void setAllFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object tells the pager that no existing page survives
        // a data change, so all pages are destroyed and fetched again through getItem.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
