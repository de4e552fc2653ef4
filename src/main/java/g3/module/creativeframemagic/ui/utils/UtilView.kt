package g3.module.creativeframemagic.ui.utils

/**
 * View-side checks of the creative-frame module.
 */
object UtilView {
    /** A VIP user sees no ad rows. */
    fun isPremium(): Boolean = ConstantCreativeFrame.isPremium()
}
