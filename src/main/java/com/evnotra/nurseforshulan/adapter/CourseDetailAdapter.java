/*
 * Shows each guidance item of a course as a row whose web view renders that item's HTML content.
 * Row views are recycled through a holder stored in the view's tag, so inflation and view lookups
 * happen only when a new row view is created.
 */
package com.evnotra.nurseforshulan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.CourseDetailActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.GuidanceItemVO;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailAdapter extends BaseAdapter{
    private CourseDetailActivity activity;
    /**
     * Defaults to an empty list so getCount and getItem work without null checks when the
     * constructor receives an empty list.
     */
    private List<GuidanceItemVO> data = new ArrayList<>();
    public CourseDetailAdapter(CourseDetailActivity activity, List<GuidanceItemVO> data) {
        this.activity = activity;
        // 判断传入的数据是否为空,如果不为空的话，赋值给List的data
        if (!BaseUtil.isEmpty(data)) {
            this.data = data;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        final GuidanceItemVO vo = data.get(i);
        // A null view means there is no recycled row to reuse, so one is inflated and its child
        // views are cached in a new holder.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_course_detail, null);

            holder.title = view.findViewById(R.id.title);
            holder.webView = view.findViewById(R.id.web_view);
            holder.img = view.findViewById(R.id.img);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The content is loaded as HTML text decoded as UTF-8 on every bind, so a recycled web
        // view is refilled with the current row's content.
        holder.webView.loadDataWithBaseURL(null, vo.getContent(), "text/html", "utf-8", null);

        holder.webView.getSettings().setJavaScriptEnabled(true);//设置JS支持
        // A WebChromeClient is attached on each bind, with JavaScript enabled just above, so
        // recycled and new web views get the same setup.
        holder.webView.setWebChromeClient(new WebChromeClient());
        return view;
    }

    class ViewHolder {
        TextView title;
        WebView webView;
        ImageView img;
    }

}
