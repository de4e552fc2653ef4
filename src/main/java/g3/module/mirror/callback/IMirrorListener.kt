package g3.module.mirror.callback

import android.graphics.Bitmap

/** What MirrorMagicView hands back to the editor: the mirrored photo on apply, nothing on close. */
interface IMirrorListener {
    fun onApplyClick(bitmap: Bitmap)
    fun onCloseClick()
}
