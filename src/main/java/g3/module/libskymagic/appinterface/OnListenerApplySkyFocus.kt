package g3.module.libskymagic.appinterface

import android.graphics.Bitmap

/** What the sky-mask view hands back: the masked photo and the photo it was drawn on, or a cancel. */
interface OnListenerApplySkyFocus {
    fun onClickApply(bitmapApply: Bitmap?, bitmapImage: Bitmap?)
    fun onClickCancel()
}
