package g3.module.libstickermagic.appinterface

import android.graphics.Bitmap

/** A sticker being added to the layer, added, and a cut-out sticker tapped (its photo and cut-out). */
interface OnStickerViewLayoutListener {
    fun onStartAddSticker()
    fun onFinishAddSticker()
    fun onStickerClickFocus(bmOrigin: Bitmap, bmCut: Bitmap)
}
