/*
 * Routes debug, error and info logging through one static DEBUG switch, on until setDEBUG(false);
 * the int overloads turn the value into text and pass the same check.
 */
package mylibsutil.util;

import android.util.Log;

/**
 * Logger that writes to logcat only while debug output is switched on.
 */
public class L {
    /**
     * Static, so one setDEBUG call silences every tag at once.
     */
    private static boolean DEBUG = true;

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    public static void d(String tag, String message) {
        if (DEBUG) Log.d(tag, message);
    }

    public static void d(String tag, int value) {
        d(tag, String.valueOf(value));
    }

    public static void e(String tag, String message) {
        if (DEBUG) Log.e(tag, message);
    }

    public static void e(String tag, int value) {
        e(tag, String.valueOf(value));
    }

    public static void i(String tag, String message) {
        if (DEBUG) Log.i(tag, message);
    }
}
