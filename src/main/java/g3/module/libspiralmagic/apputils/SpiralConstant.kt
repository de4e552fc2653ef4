package g3.module.libspiralmagic.apputils

/**
 * Unlock state of the spiral module's paid items: premium (VIP) and unlockVideo are set by the spiral view,
 * unLockAds for every module by the editor.
 */
object SpiralConstant {
    var premium = false
    var unlockVideo = false
    var unLockAds = false

    fun isPremium(): Boolean = premium

    fun isUnLockAds(): Boolean = unlockVideo || unLockAds
}
