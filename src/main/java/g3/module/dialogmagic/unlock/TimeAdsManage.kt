package g3.module.dialogmagic.unlock

import android.content.Context
import android.content.SharedPreferences

/**
 * Time-limited unlocks: after a rewarded video a category (a folder, tool or item key) is saved
 * with the time it was unlocked, and stays unlocked for timeAdsConfig ms. A timeAdsConfig of zero
 * or less (the default, until the ads control sets it) keeps unlocks with no time limit. The saved
 * times live in the app's preferences, so an unlock survives a restart.
 */
class TimeAdsManage private constructor() {

    companion object {
        private const val PREFS = "TimeAdsManage"

        /** How long an unlock lasts, in ms (GlobalApplication copies the ads control's timeClearAdsVideo). */
        @JvmField
        var timeAdsConfig: Int = -1

        private var preferences: SharedPreferences? = null
        private val instance = TimeAdsManage()

        @JvmStatic
        fun init(context: Context) {
            preferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun getInstance(): TimeAdsManage = instance
    }

    /** Records now as the unlock time of cate. */
    fun saveCateWithTime(cate: String) {
        preferences?.edit()?.putLong(cate, System.currentTimeMillis())?.apply()
    }

    /** True while cate holds an unlock that has not expired. */
    fun hasCate(cate: String?): Boolean {
        if (cate == null) return false
        val prefs = preferences ?: return false
        if (!prefs.contains(cate)) return false
        return !isExpired(prefs.getLong(cate, 0L))
    }

    /**
     * Drops the unlock of cate once it has expired. True when it did, so the caller redraws its
     * items with the lock shown again.
     */
    fun checkShowUnlockAds(cate: String): Boolean {
        val prefs = preferences ?: return false
        if (!prefs.contains(cate)) return false
        if (!isExpired(prefs.getLong(cate, 0L))) return false
        prefs.edit().remove(cate).apply()
        return true
    }

    private fun isExpired(savedAt: Long): Boolean =
        timeAdsConfig > 0 && System.currentTimeMillis() - savedAt >= timeAdsConfig
}
