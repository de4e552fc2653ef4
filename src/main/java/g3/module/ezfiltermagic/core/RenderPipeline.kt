package g3.module.ezfiltermagic.core

import android.graphics.Bitmap

import g3.module.ezfiltermagic.view.RenderView

/** An input bitmap through a chain of filter stages, shown in a render view. */
class RenderPipeline internal constructor(private val input: Bitmap, private val view: RenderView) {

    private val filterRenders = ArrayList<FBORender>()
    private val rendersToDestroy = ArrayList<FilterRender>()

    init {
        draw()
    }

    fun addFilterRender(filterRender: FBORender?) {
        if (filterRender == null || filterRenders.contains(filterRender)) return
        filterRender.onChange = { draw() }
        filterRenders.add(filterRender)
        draw()
    }

    fun removeFilterRender(filterRender: FBORender?) {
        if (filterRender != null && filterRenders.remove(filterRender)) {
            filterRender.onChange = null
            draw()
        }
    }

    fun clearFilterRenders() {
        for (render in filterRenders) render.onChange = null
        filterRenders.clear()
        draw()
    }

    /** A stage no longer used: it is let go at the next draw. */
    fun addRenderToDestroy(filterRender: FilterRender?) {
        if (filterRender != null) rendersToDestroy.add(filterRender)
    }

    /** Hands the filtered picture to [callback], at width x height when [scale] is set, else at the input's size. */
    fun output(callback: (Bitmap) -> Unit, width: Int, height: Int, scale: Boolean) {
        val result = render()
        callback(
            if (scale && (result.width != width || result.height != height)) {
                Bitmap.createScaledBitmap(result, width, height, true)
            } else result
        )
    }

    private fun render(): Bitmap {
        var bitmap = input
        for (render in ArrayList(filterRenders)) bitmap = render.render(bitmap)
        return bitmap
    }

    private fun draw() {
        for (render in rendersToDestroy) render.onChange = null
        rendersToDestroy.clear()
        view.setRenderBitmap(render())
    }
}
