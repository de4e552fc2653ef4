package g3.magic.module.focus.appinterface

import android.graphics.Bitmap

/** What the focus view hands back: the focused photo on apply, the untouched one on close. */
interface OnFocusViewListener {
    fun onClickApply(bitmap: Bitmap?)
    fun onClickClose(bitmap: Bitmap?)
}
