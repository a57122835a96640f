package com.evnotra.nurseforshulan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";
    /** The server's time as last seen; NetworkConfigUtil.getServerTime keeps it current. */
    public static long LATEST_SERVER_TIME = System.currentTimeMillis();

    /** Formats the date with the pattern (a default one when null); "" for a null date. */
    public static String formatDate(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.CHINA).format(date);
    }
}
