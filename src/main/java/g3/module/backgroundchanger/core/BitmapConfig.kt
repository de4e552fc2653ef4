package g3.module.backgroundchanger.core

import android.graphics.Bitmap

/** The config a copy of this bitmap is made in: its own, or ARGB_8888 when it has none (e.g. a hardware bitmap). */
fun Bitmap.bitmapConfig(): Bitmap.Config = config ?: Bitmap.Config.ARGB_8888
