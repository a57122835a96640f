/*
 * An AlertDialog whose negative button is hidden from construction on, leaving only the positive
 * button.
 */
package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.view.View;

/** The alert dialog with its one positive button. */
public class AlertDialogOnlyOneBtn extends AlertDialog {
    public AlertDialogOnlyOneBtn(Context context) {
        super(context);
        getBtnNegative().setVisibility(View.GONE);
    }

    /**
     * Returns the subclass type so that chained calls keep it.
     */
    @Override
    public AlertDialogOnlyOneBtn setDisplayMsg(String title, String msg, boolean html) {
        super.setDisplayMsg(title, msg, html);
        return this;
    }
}
