package com.evnotra.nurseforshulan.ui.standard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;

/**
 * A row with a round image on the left, a main line and a sub line, and a split line below.
 * Split style "2" indents the line past the image, "3" draws it full width.
 */
public class UIDoubleLineItem extends LinearLayout {
	private ImageView leftRoundImageView;
	private TextView mainHead;
	private TextView subHead;
	private View split;

	public UIDoubleLineItem(Context context) {
		this(context, null);
	}

	public UIDoubleLineItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.ui_double_line_item, this, true);
		leftRoundImageView = findViewById(R.id.dli_left_image);
		mainHead = findViewById(R.id.dli_main_head);
		subHead = findViewById(R.id.dli_sub_head);
		split = findViewById(R.id.dli_split);
	}

	public ImageView getLeftRoundImageView() {
		return leftRoundImageView;
	}

	public TextView getMainHead() {
		return mainHead;
	}

	public TextView getSubHead() {
		return subHead;
	}

	public void setSplitStyle(String style) {
		LayoutParams params = (LayoutParams) split.getLayoutParams();
		params.leftMargin = "2".equals(style) ? leftRoundImageView.getLayoutParams().width : 0;
		split.setLayoutParams(params);
	}
}
