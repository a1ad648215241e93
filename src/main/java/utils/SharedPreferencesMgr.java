/*
 * Wraps one private SharedPreferences file in static getters and setters. init must run before any
 * of them, or sPrefs is null and each call throws NullPointerException. Calling init again
 * switches every later call to the new file.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置: one named store, set up once by the application.
 */
public class SharedPreferencesMgr {

    private static SharedPreferences sPrefs;

    public static void init(Context context, String fileName) {
        sPrefs = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sPrefs.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // a set sees the new value.
        sPrefs.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPrefs.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }
}
