/*
 * Stores any object as Gson JSON under a key and reads it back as a given class. with() must run
 * first: until then put does nothing and get returns null, as it also does for a key never
 * written.
 */
package g3.module.dripphoto.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

/** Objects of the drip tool (the downloaded catalogue) kept as JSON in the app's preferences. */
object ModelPreferencesManager {
    private const val PREFERENCES_NAME = "drip_photo_models"

    private var preferences: SharedPreferences? = null

    fun with(application: Application) {
        preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    fun <T> put(model: T, key: String) {
        preferences?.edit()?.putString(key, Gson().toJson(model))?.apply()
    }

    fun <T> get(key: String, type: Class<T>): T? {
        val json = preferences?.getString(key, null) ?: return null
        return Gson().fromJson(json, type)
    }
}
