package g3.module.libstickermagic.appinterface

import android.graphics.Bitmap

/** What the editor hears from the sticker and text tools. */
interface OnListenerOnlySticker {
    fun onPickImage()
    fun onShowDialogLock()
    fun onClickApply(bitmap: Bitmap?)
    fun onClickClose(bitmap: Bitmap?)
}
