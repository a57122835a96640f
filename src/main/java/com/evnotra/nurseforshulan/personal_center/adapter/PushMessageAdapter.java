/*
 * Binds each BusinessReceivePushMessage to an item_message_center row with title, creation time, a
 * plain-text preview and an unread dot. It works directly on the caller's list. The three
 * subclasses shown only forward their constructor, so they share this binding and click. A tap
 * starts MsgDetailActivity for result with request code 1.
 */
package com.evnotra.nurseforshulan.personal_center.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.MsgDetailActivity;
import com.evnotra.nurseforshulan.vo.BusinessReceivePushMessage;

import java.util.List;

/**
 * Rows of pushed nurse messages. A row opens MsgDetailActivity with its position; the screen hands
 * the position that comes back to markRead.
 */
public class PushMessageAdapter extends BaseAdapter {
    private Activity activity;
    private List<BusinessReceivePushMessage> data;

    public PushMessageAdapter(Activity activity, List<BusinessReceivePushMessage> data) {
        this.activity = activity;
        this.data = data;
    }

    public List<BusinessReceivePushMessage> getData() {
        return data;
    }

    /**
     * The flag changes on the shared object, so getData callers see it too. position must be in
     * range.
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
    public BusinessReceivePushMessage getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the message's own id, not its position.
        return data.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_message_center, parent, false);
        }
        // The preview strips markup. A null content shows empty; otherwise the text of
        // Html.fromHtml is trimmed, so "<p> Hi </p>" shows "Hi".
        final BusinessReceivePushMessage msg = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(msg.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(msg.getCreateTime());
        ((TextView) convertView.findViewById(R.id.tv_msg_content))
                .setText(msg.getContent() == null ? "" : Html.fromHtml(msg.getContent()).toString().trim());
        // readFlag 0 shows the dot; any other value hides it. Set on every bind because rows are
        // recycled.
        convertView.findViewById(R.id.view_unread).setVisibility(msg.getReadFlag() == 0 ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MsgDetailActivity.class);
                intent.putExtra("title", msg.getTitle());
                // The detail screen gets the raw content, markup included, not the stripped
                // preview.
                intent.putExtra("content", msg.getContent());
                intent.putExtra("position", position);
                activity.startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }
}
