package g3.module.pichmanwithhuawei.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtils {
    /**
     * The drawable resource as a bitmap of width x height; at its own size when either is not
     * positive. Null when the resource is no bitmap.
     */
    fun loadFromPath(context: Context, resource: Int, width: Int, height: Int): Bitmap? {
        val bitmap = BitmapFactory.decodeResource(context.resources, resource) ?: return null
        if (width <= 0 || height <= 0) return bitmap
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
