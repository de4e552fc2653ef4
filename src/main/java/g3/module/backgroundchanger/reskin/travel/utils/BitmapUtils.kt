package g3.module.backgroundchanger.reskin.travel.utils

import android.content.Context
import android.graphics.Bitmap
import com.google.android.renderscript.Toolkit

object BitmapUtils {
    /** A blurred copy of [source] at [radius] (1..25; larger radii are capped); null gives null. */
    fun blurBitmap(context: Context, source: Bitmap?, radius: Int): Bitmap? {
        if (source == null) return null
        val bitmap = if (source.config == Bitmap.Config.ARGB_8888) source else source.copy(Bitmap.Config.ARGB_8888, false)
        return Toolkit.blur(bitmap, radius.coerceIn(1, 25))
    }
}
