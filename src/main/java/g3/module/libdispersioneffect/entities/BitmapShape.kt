package g3.module.libdispersioneffect.entities

import android.graphics.Bitmap

/** A particle shape (mask) sized to one tile. */
data class BitmapShape(val index: Int, val bitmapShape1: Bitmap)
