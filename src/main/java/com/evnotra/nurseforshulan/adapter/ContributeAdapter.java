/*
 * Backs a list of ScriptInfo rows for an Android list view, reporting its size, its items and a
 * layout type of 0 or 1 read from each row's own layout type value.
 */
package com.evnotra.nurseforshulan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.ScriptInfo;

import java.util.ArrayList;
import java.util.List;

public class ContributeAdapter extends BaseAdapter {
    private BaseActivity activity;
    /**
     * Starts as an empty list, so getCount returns zero when the constructor receives an empty
     * list.
     */
    private List<ScriptInfo> data =  new ArrayList<>();

    public ContributeAdapter(BaseActivity activity,List<ScriptInfo> data){
        this.activity = activity;
        if (!BaseUtil.isEmpty(data)) {
            this.data = data;
        }
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ScriptInfo getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout type comes from the row itself and must be 0 or 1 to fall within the two view
        // types declared above.
        return data.get(position).getLayoutType();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }
}
