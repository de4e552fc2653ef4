package g3.module.libdispersioneffect.ui.customview

import android.graphics.Bitmap

interface OnListenerApplyDispersion {
    /** bitmap is null when nothing was brushed: the photo stays as it was. */
    fun onClickApply(bitmap: Bitmap?)
    fun onClickCancel()
}
