/*
 * input wraps a bitmap in a builder, and into pairs it with a view as a RenderPipeline, which
 * draws the unfiltered bitmap at once.
 */
package g3.module.ezfiltermagic

import android.graphics.Bitmap

import g3.module.ezfiltermagic.core.RenderPipeline
import g3.module.ezfiltermagic.view.RenderView

/** Starts a render pipeline: `EZFilter.input(bitmap).into(view)`. */
object EZFilter {

    fun input(bitmap: Bitmap): BitmapBuilder = BitmapBuilder(bitmap)

    class BitmapBuilder internal constructor(private val bitmap: Bitmap) {
        fun into(view: RenderView): RenderPipeline = RenderPipeline(bitmap, view)
    }
}
