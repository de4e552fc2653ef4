package g3.module.creativeframemagic.ui.utils

/**
 * Settings of the creative-frame module: where its catalogue lives, and the unlock flags (VIP and
 * "unlocked by video") that the app passes on.
 */
object ConstantCreativeFrame {
    /** The content base of the catalogue and the frame images, ending in "/". */
    var urlFrame = ""
    /** The catalogue's path under urlFrame. */
    var paramFrame = ""
    var premium = false
    var unLockAds = false

    fun setUrlFrame(url: String, param: String) {
        urlFrame = url
        paramFrame = param
    }

    fun isPremium(): Boolean = premium

    fun isUnLockAds(): Boolean = unLockAds

    /**
     * The thumbnail of frame number index (from 1) of a category's folder.
     */
    fun getLinkThumb(folder: String, index: Int): String {
        return urlFrame + "creative_frame%2F" + folder + "%2Fthumb%2F" + index + ".png?alt=media"
    }

    /**
     * The frame image of frame number index (from 1) of a category's folder.
     */
    fun getLinkFrame(folder: String, index: Int): String {
        return urlFrame + "creative_frame%2F" + folder + "%2F" + index + ".png?alt=media"
    }
}
