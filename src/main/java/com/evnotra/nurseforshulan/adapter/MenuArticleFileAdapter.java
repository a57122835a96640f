/*
 * Lists the attachments of an article in ArticleFileActivity, showing each file name with the file
 * id as the row id. A tap hands the file URL and the activity to
 * ArticleDetailForShulanActivity.openWord on a new background thread.
 */
package com.evnotra.nurseforshulan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.ArticleDetailForShulanActivity;
import com.evnotra.nurseforshulan.activity.ArticleFileActivity;
import com.evnotra.nurseforshulan.vo.MenuArticleFileVO;

import java.util.List;

/**
 * An article's attachments; a row opens the file by its type (ArticleDetailForShulanActivity.openWord,
 * which asks the server with a blocking HEAD request, so it runs off the main thread).
 */
public class MenuArticleFileAdapter extends BaseAdapter {
    private ArticleFileActivity activity;
    private List<MenuArticleFileVO> list;

    public MenuArticleFileAdapter(ArticleFileActivity activity, List<MenuArticleFileVO> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MenuArticleFileVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflate only without a recycled row; the name and listener are reset on every bind.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_menu_article_file, parent, false);
        }
        final MenuArticleFileVO vo = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(vo.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts its own thread, so two quick taps run openWord twice at the same
                // time.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ArticleDetailForShulanActivity.openWord(activity, vo.getUrl());
                    }
                }).start();
            }
        });
        return convertView;
    }
}
