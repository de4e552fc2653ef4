package g3.module.libframemagic.apputils

/**
 * Unlock state of the frame module's paid items: premium (VIP) is set by the frame view,
 * unLockAds ("remove video") by the frame view and for every module by the editor.
 */
object FrameConstant {
    var premium = false
    var unLockAds = false

    fun isUnlocked(): Boolean = premium || unLockAds
}
