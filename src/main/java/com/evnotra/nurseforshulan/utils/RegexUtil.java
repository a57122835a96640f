package com.evnotra.nurseforshulan.utils;

import java.util.regex.Pattern;

public class RegexUtil {
    /** 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** At least one letter and one digit (the length is checked by the callers). */
    private static final Pattern PASSWD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z]).+$");

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean checkPasswd(String passwd) {
        return passwd != null && PASSWD.matcher(passwd).matches();
    }
}
