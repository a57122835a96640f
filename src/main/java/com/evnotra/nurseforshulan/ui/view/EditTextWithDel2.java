package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/** The same delete-icon EditText, as the bind-phone screen names it. */
public class EditTextWithDel2 extends EditTextWithDel {

    public EditTextWithDel2(Context context) {
        super(context);
    }

    public EditTextWithDel2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
