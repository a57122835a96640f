/*
 * Backs an article list. getView inflates or reuses the row layout and binds the title, summary,
 * formatted update date and a star icon. It also sets a click that starts
 * ArticleDetailForShulanActivity with the article id. Row ids are article ids, so item-click
 * listeners receive them directly.
 */
package com.evnotra.nurseforshulan.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.ArticleDetailForShulanActivity;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.MenuArticleVO;

import java.util.List;

/**
 * Article rows (title, star, summary, date); a row opens the article page by its id.
 */
public class MenuArticleAdapter extends BaseAdapter {
    private Context context;
    private List<MenuArticleVO> list;

    public MenuArticleAdapter(Context context, List<MenuArticleVO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MenuArticleVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflate only without a recycled row; every field below is rebound, so reused rows
            // never show a previous article.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_article, parent, false);
        }
        final MenuArticleVO vo = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_article_title)).setText(vo.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_article_summary)).setText(vo.getSummary());
        ((TextView) convertView.findViewById(R.id.tv_article_date)).setText(DateUtil.formatDate("yyyy-MM-dd", vo.getDate_update()));
        // GONE rather than INVISIBLE, so unstarred rows give back the star's space; it is set both
        // ways on each bind because rows are recycled.
        convertView.findViewById(R.id.iv_article_star).setVisibility(vo.is_star() ? View.VISIBLE : View.GONE);
        // The listener is reattached on each bind so it captures the article now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", vo.getId());
                // context must be an Activity or this cast throws ClassCastException at click
                // time.
                TransitionUtil.startActivity((Activity) context, ArticleDetailForShulanActivity.class, bundle);
            }
        });
        return convertView;
    }
}
