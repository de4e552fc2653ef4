package g3.moduletextonphoto.utils

import mylibsutil.util.SharePrefUtils

/** State of the text tool's introduction. */
object UtilsViewText {
    private const val KEY_INTRO_TEXT_SEEN = "mt_intro_text_seen"

    /** Records that the user has seen and closed the text tool's introduction. */
    @JvmStatic
    fun pushStatus() {
        SharePrefUtils.putBoolean(KEY_INTRO_TEXT_SEEN, true)
    }
}
