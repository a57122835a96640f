package com.evnotra.nurseforshulan.utils;

import java.text.DecimalFormat;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return BaseUtil.isEmpty(str);
    }

    public static boolean isEmptyTrim(String str) {
        return BaseUtil.isEmptyTrim(str);
    }

    /** The first count pieces of a separator-ended list such as "a;b;c;", each with its separator. */
    public static String getStr(String str, int count, String separator) {
        StringBuilder sb = new StringBuilder();
        if (!isEmpty(str)) {
            String[] pieces = str.split(java.util.regex.Pattern.quote(separator));
            for (int i = 0; i < pieces.length && i < count; i++) {
                sb.append(pieces[i]).append(separator);
            }
        }
        return sb.toString();
    }

    /** True when the text holds a character outside the Basic Multilingual Plane (emoji and the like). */
    public static boolean hasEmoji(String text) {
        return text.codePoints().anyMatch(c -> c > 0xFFFF);
    }

    /** Two decimals with thousands separators, e.g. 1,234.50. */
    public static String formatMoneyNumber(double number) {
        return new DecimalFormat("#,##0.00").format(number);
    }
}
