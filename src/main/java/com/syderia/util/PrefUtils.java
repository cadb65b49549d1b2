/*
 * Typed getters and setters over one private preferences file named watermark_prefs, opened again
 * on each call from whatever context is passed.
 */
package com.syderia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("watermark_prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, but a following get in the same process already
        // sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Unlike the other getters, this one takes no default: a missing key gives null.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * Saving null removes the key, so getString then gives null again.
     */
    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
