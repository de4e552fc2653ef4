package g3.module.cameraglitch.util

/**
 * Settings of the glitch tool: the catalogue folder (urlFrame, set for every module by ConstantMagic) and the unlock
 * state of its paid glitches (premium: VIP, unLockAds: video unlock), both set by ImageGlitchView.
 */
object Utils {
    /** The time-limited unlock key of the glitch list (TimeAdsManage). */
    const val KEY_SAVE_GLITCH = "KEY_SAVE_GLITCH"

    var urlFrame: String = ""
    var premium: Boolean = false
    var unLockAds: Boolean = false
}
