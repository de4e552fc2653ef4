package g3.module.backgroundchanger.core

import android.graphics.Bitmap
import android.os.Build

/** The config a copy of this bitmap is made in: its own, or ARGB_8888 when it has none or is a hardware bitmap (not drawable into). */
fun Bitmap.bitmapConfig(): Bitmap.Config =
    config?.takeUnless { Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && it == Bitmap.Config.HARDWARE } ?: Bitmap.Config.ARGB_8888
