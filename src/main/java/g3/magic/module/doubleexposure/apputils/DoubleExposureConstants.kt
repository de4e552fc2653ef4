package g3.magic.module.doubleexposure.apputils

object DoubleExposureConstants {
    const val CURSOR_ALL_IMAGE = 0
    const val CURSOR_ONLY_BODY = 1

    // Set for all tools at once from the app's unlock state (ConstantMagic.updateAllUnlockVideo).
    var unLockAds = false

    // Set by this tool when the user's unlock (rewarded video) or VIP state reaches it.
    @get:JvmName("getUnLockAdsOfTool")
    @set:JvmName("setUnLockAdsOfTool")
    var isUnLockAds = false

    @get:JvmName("getPremium")
    @set:JvmName("setPremium")
    var isPremium = false

    fun isUnLockAds(): Boolean = unLockAds || isUnLockAds

    fun isPremium(): Boolean = isPremium
}
