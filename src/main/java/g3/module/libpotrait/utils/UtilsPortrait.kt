package g3.module.libpotrait.utils

import android.content.Context
import java.util.Random

/**
 * Helpers of the portrait module.
 */
object UtilsPortrait {
    private const val PREF_PORTRAIT = "PREF_PORTRAIT"
    private const val KEY_START = "KEY_START_INTRODUCTION"

    /**
     * A random whole number from min to max, both included.
     */
    fun getRandomNumber(min: Int, max: Int): Int {
        return Random().nextInt(max - min + 1) + min
    }

    /**
     * True once the user has been through the ratio introduction.
     */
    fun isStart(context: Context): Boolean {
        return context.getSharedPreferences(PREF_PORTRAIT, Context.MODE_PRIVATE)
            .getBoolean(KEY_START, false)
    }

    fun setStart(context: Context) {
        context.getSharedPreferences(PREF_PORTRAIT, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_START, true).apply()
    }
}
