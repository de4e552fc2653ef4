/*
 * Keeps one private preferences file, opened by init through the application context, which
 * outlives any activity; every getter and putter reads the static mSharePref, which stays null
 * until init has run.
 */
package mylibsutil.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences behind static getters and setters. init must run first.
 */
public class SharePrefUtils {
    private static final String PREF_NAME = "mylibsutil_pref";
    private static SharedPreferences mSharePref;

    public static void init(Context context) {
        mSharePref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives callers the raw SharedPreferences for types these wrappers do not cover; null before
     * init.
     */
    public static SharedPreferences getmSharePref() {
        return mSharePref;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mSharePref.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        mSharePref.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return mSharePref.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        mSharePref.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return mSharePref.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        mSharePref.edit().putString(key, value).apply();
    }
}
