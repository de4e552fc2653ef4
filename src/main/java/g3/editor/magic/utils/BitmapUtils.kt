package g3.editor.magic.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Helpers that load any Glide-accepted source as a Bitmap, and build rotated or mirrored copies by
 * passing a Matrix to Bitmap.createBitmap with filtering on.
 */
object BitmapUtils {
    fun <T> loadBitmap(context: Context, link: T, bitmapSuccess: (Bitmap) -> Unit) {
        // Both disk and memory caches are bypassed, so each call decodes the source afresh.
        Glide.with(context).asBitmap().load(link).diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true).into(object : CustomTarget<Bitmap>() {
                // No failure override exists, so bitmapSuccess is not called when loading fails.
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    bitmapSuccess(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Output size is the rotated bounding box, so a 100x50 bitmap rotated 90 degrees gives 50x100.
     */
    fun Bitmap.rotate(degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(
            this, 0, 0, width, height, matrix, true
        )
    }

    fun createFlippedBitmap(source: Bitmap, xFlip: Boolean, yFlip: Boolean): Bitmap? {
        val matrix = Matrix()
        // Scaling by -1 about the centre mirrors in place: with width 200 the pivot is 100, so x=0
        // maps to 200.
        matrix.postScale(
            if (xFlip) -1.toFloat() else 1.toFloat(),
            if (yFlip) -1.toFloat() else 1.toFloat(), source.width / 2f,
            source.height / 2f
        )
        return Bitmap.createBitmap(
            source, 0, 0, source.width, source.height, matrix, true
        )
    }
}
