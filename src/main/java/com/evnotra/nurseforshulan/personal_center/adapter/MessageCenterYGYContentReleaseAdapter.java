/*
 * Binds each NewContentVO to an item_message_center row with its title, date and summary. An
 * unread dot shows while readFlag is 0. The adapter works on the caller's list itself, so getData
 * and markRead see the same objects the screen holds. Each row starts MsgDetailActivity for result
 * with the content's url and its own position.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.MsgDetailActivity;
import com.evnotra.nurseforshulan.vo.NewContentVO;

import java.util.List;

/**
 * Rows of new-content notices; a row opens the content's page in MsgDetailActivity.
 */
public class MessageCenterYGYContentReleaseAdapter extends BaseAdapter {
    private Activity activity;
    private List<NewContentVO> data;

    public MessageCenterYGYContentReleaseAdapter(Activity activity, List<NewContentVO> data) {
        this.activity = activity;
        this.data = data;
    }

    public List<NewContentVO> getData() {
        return data;
    }

    /**
     * position must be a valid index into data. The flag changes on the shared object, so the
     * caller's list sees it too, and the redraw hides that row's dot.
     */
    public void markRead(int position) {
        data.get(position).setReadFlag(1);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NewContentVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the content's own id, not its position.
        return data.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the texts, the dot and the click listener are all set again on
        // every bind; a reused view never keeps another item's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_message_center, parent, false);
        }
        final NewContentVO vo = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(vo.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(vo.getDate());
        ((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(vo.getSummary());
        // Any readFlag other than 0 hides the dot.
        convertView.findViewById(R.id.view_unread).setVisibility(vo.getReadFlag() == 0 ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MsgDetailActivity.class);
                intent.putExtra("title", vo.getTitle());
                intent.putExtra("url", vo.getUrl());
                // Every row uses the same request code 1, so only the position extra tells rows
                // apart.
                intent.putExtra("position", position);
                activity.startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }
}
