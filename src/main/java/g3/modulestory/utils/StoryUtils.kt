package g3.modulestory.utils

import android.content.Context
import android.util.TypedValue

/** Settings of the story module: data folder, filter list addresses and the premium (VIP) state. */
object StoryUtils {
    var urlFrame = ""
    var URL_BEAUTY_FILTER = ""
    var URL_PRAME_FILTER = ""
    private var premium = false

    fun setUrlFilter(baseUrl: String, param: String) {
        URL_BEAUTY_FILTER = baseUrl
        URL_PRAME_FILTER = param
    }

    fun isPremium(): Boolean = premium

    fun setPremium(isPremium: Boolean) {
        premium = isPremium
    }

    fun convertDpToPixel(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
