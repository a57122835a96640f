/*
 * Thin static wrappers over app-private SharedPreferences files chosen by name. Each call looks
 * the file up again through the application context, so a value reads back only with the same file
 * name, key and type it was written with.
 */
package com.evnotra.nurseforshulan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnotra.nurseforshulan.NurseApplicationContext;

/**
 * Named SharedPreferences files, read and written by key.
 */
public class PreferencesUtil {
    private static SharedPreferences sp(String file) {
        return NurseApplicationContext.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void savePreferences(String file, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        sp(file).edit().putString(key, value).apply();
    }

    /** The saved string, or null when none. */
    public static String getPreferences(String file, String key) {
        return sp(file).getString(key, null);
    }

    public static void saveBooleanPreference(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPreference(String file, String key) {
        // A missing key reads as false; reading a key saved with another type throws
        // ClassCastException.
        return sp(file).getBoolean(key, false);
    }

    public static void saveIntPreference(String file, String key, int value) {
        sp(file).edit().putInt(key, value).apply();
    }

    public static int getIntPreference(String file, String key) {
        // A missing key reads as 0, so a stored 0 and an absent key look alike.
        return sp(file).getInt(key, 0);
    }

    public static void saveLongPreference(String file, String key, long value) {
        sp(file).edit().putLong(key, value).apply();
    }

    public static long getLongPreference(String file, String key) {
        // As with ints, a missing key reads as 0L.
        return sp(file).getLong(key, 0L);
    }

    public static void clearSpecifyPreference(String file, String key) {
        // Only this key is removed; the file's other keys stay.
        sp(file).edit().remove(key).apply();
    }
}
