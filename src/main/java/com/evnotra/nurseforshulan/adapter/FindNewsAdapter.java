/*
 * Adapts a list of news items for a ListView. getView inflates or reuses the row, binds the
 * picture, title, summary and date of the item at that position, and sets a click that starts the
 * article screen with the item's id. Row ids are the items' own ids, not positions. The list is
 * held by reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.evnotra.nurseforshulan.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.ArticleDetailForShulanActivity;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.FindNewsVO;

import java.util.List;

/**
 * News rows (picture, title, summary, date); a news item is an article of the content service,
 * so a row opens the article page by its id.
 */
public class FindNewsAdapter extends BaseAdapter {
    private Context context;
    private List<FindNewsVO> list;

    public FindNewsAdapter(Context context, List<FindNewsVO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FindNewsVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the row id is the news id, an item-click listener receives the article id
        // directly.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when the ListView has no recycled row; a reused row keeps its old content
        // until every field below is rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_find_news, parent, false);
        }
        final FindNewsVO vo = getItem(position);
        // Glide replaces any earlier request on the reused ImageView, and the banner drawable
        // stands in while the picture loads or if it fails.
        Glide.with(context)
                .load(vo.getPic())
                .placeholder(R.drawable.banner_head_train)
                .error(R.drawable.banner_head_train)
                .centerCrop()
                .into((ImageView) convertView.findViewById(R.id.iv_news_pic));
        ((TextView) convertView.findViewById(R.id.tv_news_title)).setText(vo.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_news_summary)).setText(vo.getSummary());
        ((TextView) convertView.findViewById(R.id.tv_news_date)).setText(DateUtil.formatDate("yyyy-MM-dd", vo.getDate_update()));
        // A new listener is attached on every bind, so the click uses this position's vo rather
        // than the item the recycled row showed first.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", vo.getId());
                // context must be an Activity or this cast throws ClassCastException at click
                // time; the article page receives the id under the key "id".
                TransitionUtil.startActivity((Activity) context, ArticleDetailForShulanActivity.class, bundle);
            }
        });
        return convertView;
    }
}
