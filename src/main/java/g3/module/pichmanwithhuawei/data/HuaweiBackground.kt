package g3.module.pichmanwithhuawei.data

import android.app.Activity

/**
 * The cut-out screen's link to the photo it works on; the screen is its EraseListener.
 */
class HuaweiBackground(private val activity: Activity) {

    interface EraseListener {
        /** The photo to cut out is at path. */
        fun checkFileSuccess(path: String)
        /** No photo was given. */
        fun pathEmpty()
    }
}
