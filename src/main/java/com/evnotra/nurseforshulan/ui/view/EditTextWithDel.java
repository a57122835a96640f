/*
 * Adds a clear icon as the right compound drawable, shown only while the field has focus and holds
 * text. The text watcher and onFocusChanged both re-check this condition, and onTouchEvent clears
 * the text when a tap lifts on the icon's area.
 */
package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.evnotra.nurseforshulan.R;

/** An EditText that shows a delete icon at its right end while it has focus and text; a tap on the icon clears it. */
public class EditTextWithDel extends EditText {

    public EditTextWithDel(Context context) {
        this(context, null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus is checked as well, so text set while the field is unfocused leaves the
                // icon hidden.
                showDelete(hasFocus() && s.length() > 0);
            }
        });
    }

    private void showDelete(boolean show) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.drawable.edit_delete : 0, 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showDelete(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is the icon's width just inside the right padding. With width 600, padding
        // 20 and a 40-wide icon, a lift at x above 540 clears the text. Clearing fires the
        // watcher, which hides the icon, and returning true skips the default touch handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - getCompoundDrawables()[2].getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
