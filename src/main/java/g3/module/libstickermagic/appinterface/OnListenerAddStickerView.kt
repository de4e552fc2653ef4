package g3.module.libstickermagic.appinterface

import android.graphics.Bitmap

/** What StickerLayoutCustomView (folders and sticker pages) reports to the view that holds it. */
interface OnListenerAddStickerView {
    fun onClickAddBody()
    fun onClickAddImage()
    fun onClickApply()
    fun onClickClose()
    fun onChooseSticker(bitmap: Bitmap)
    fun showDialogLock()
}
