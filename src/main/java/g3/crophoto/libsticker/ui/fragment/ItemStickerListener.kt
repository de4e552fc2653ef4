package g3.crophoto.libsticker.ui.fragment

import android.graphics.Bitmap

/** Hears the sticker picked in the library. */
fun interface ItemStickerListener {
    fun onSetSticker(bitmap: Bitmap)
}
