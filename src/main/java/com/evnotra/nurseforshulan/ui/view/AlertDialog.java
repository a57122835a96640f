package com.evnotra.nurseforshulan.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;

/** A dialog with a title, a message and two buttons. */
public class AlertDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvMsg;
    private final TextView btnNegative;
    private final TextView btnPositive;

    public AlertDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_alert);
        tvTitle = findViewById(R.id.dialog_title);
        tvMsg = findViewById(R.id.dialog_msg);
        btnNegative = findViewById(R.id.dialog_negative);
        btnPositive = findViewById(R.id.dialog_positive);
        btnNegative.setOnClickListener(v -> dismiss());
    }

    /** Sets the title and the message; an html message is shown with its markup applied. */
    public AlertDialog setDisplayMsg(String title, String msg, boolean html) {
        tvTitle.setText(title);
        tvMsg.setText(html ? Html.fromHtml(msg) : msg);
        return this;
    }

    public void setPositive(String text, View.OnClickListener listener) {
        btnPositive.setText(text);
        btnPositive.setOnClickListener(listener);
    }

    public void setNegative(String text, View.OnClickListener listener) {
        btnNegative.setText(text);
        btnNegative.setOnClickListener(listener);
    }

    public TextView getBtnNegative() {
        return btnNegative;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    /** Whether back or a touch outside may close the dialog. */
    public void setCancel(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }
}
