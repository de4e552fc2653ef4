package g3.module.dripphoto.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/** Small settings of the drip tool (the last drip colour), kept in the app's preferences. */
object PreferencesManager {
    private const val PREFERENCES_NAME = "drip_photo_preferences"

    private var preferences: SharedPreferences? = null

    fun with(application: Application) {
        preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String) {
        preferences?.edit()?.putString(key, value)?.apply()
    }

    fun getString(key: String, defaultValue: String): String {
        return preferences?.getString(key, defaultValue) ?: defaultValue
    }
}
