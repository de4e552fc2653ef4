package lib.mylibutils

import android.util.Log

/**
 * Logger that writes to logcat only while debug output is switched on.
 */
object MyLog {
    private var isDebug = true

    @JvmStatic
    fun setDebug(debug: Boolean) {
        isDebug = debug
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        if (isDebug) Log.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        if (isDebug) Log.e(tag, message)
    }
}
