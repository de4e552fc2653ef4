package g3.module.g3libfilter.utils

import android.content.Context
import android.util.TypedValue

/**
 * Unlock state of the filter tool: unLockAds is set for all modules by
 * ConstantMagic.updateAllUnlockVideo and by FilterBeautyView.unlockVideo, premium by
 * FilterBeautyView.unlockVip. Both start locked.
 */
object UtilsCateFilterNew {

    var unLockAds = false

    private var premium = false

    fun isUnLockAds(): Boolean = unLockAds

    fun isPremium(): Boolean = premium

    fun setPremium(isPremium: Boolean) {
        premium = isPremium
    }

    fun convertDpToPixel(dp: Float, context: Context): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }
}
