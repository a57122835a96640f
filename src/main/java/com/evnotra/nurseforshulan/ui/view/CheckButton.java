/*
 * An image that shows one of two check icons and keeps the matching flag, which isCheck reads
 * back.
 */
package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evnotra.nurseforshulan.R;

/**
 * A check mark image: checked or not.
 */
public class CheckButton extends ImageView {
	private boolean check;

	public CheckButton(Context context) {
		this(context, null);
	}

	public CheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts unchecked. The icon set here replaces any image given in the layout, because it
		// runs after the super constructor.
		setCheck(false);
	}

	public void setCheck(boolean check) {
		this.check = check;
		setImageResource(check ? R.drawable.circle_check_icon2 : R.drawable.circle_check_icon1);
	}

	public boolean isCheck() {
		return check;
	}
}
