/*
 * Static helpers for empty checks, hiding the soft keyboard and converting dp to pixels; they
 * share no state and need no call order.
 */
package com.evnotra.nurseforshulan.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Collection;

public class BaseUtil {
    public static boolean isEmpty(String str) {
        // Besides null and "", the literal text "null" also counts as empty.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyTrim(String str) {
        // Trims first, so "  " and " null " both count as empty.
        return str == null || isEmpty(str.trim());
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** dp to pixels at the screen's density. */
    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds positive results to nearest: 5 dp at density 1.5 gives
        // 7.5 + 0.5 = 8.0, so 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
