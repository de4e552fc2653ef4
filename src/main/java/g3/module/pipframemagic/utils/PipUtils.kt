package g3.module.pipframemagic.utils

/**
 * Settings the editor hands to the picture-in-picture tool: the address folder of its frame
 * catalogue and whether video ads unlock its frames.
 */
object PipUtils {
    var urlFrame: String = ""
    var unLockAds: Boolean = false
}
