/*
 * Wraps one private preferences file named by PREF_NAME, opened by init through the application
 * context; every getter and putter reads the lateinit field, so any call before init throws.
 */
package lib.mylibutils

import android.content.Context
import android.content.SharedPreferences

/**
 * The library's shared preferences behind static getters and setters. init must run first.
 */
object UtilLibSharePrefKotlin {
    private const val PREF_NAME = "mylibutils_pref"
    private lateinit var sharedPreferences: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        sharedPreferences = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getString(key: String, defValue: String): String =
        sharedPreferences.getString(key, defValue) ?: defValue

    @JvmStatic
    fun putString(key: String, value: String) {
        // apply updates the in-memory values at once, so getString sees the new value, and writes
        // to disk in the background.
        sharedPreferences.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getLong(key: String, defValue: Long): Long = sharedPreferences.getLong(key, defValue)

    @JvmStatic
    fun putLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }
}
