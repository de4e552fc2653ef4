package g3.module.ezfiltermagic.core

import android.graphics.Bitmap

/** A filter stage: turns its input bitmap into a new one (this base passes it through unchanged). */
open class FilterRender : GLRender() {

    /** Told when the filter's settings change, so the pipeline draws again. */
    internal var onChange: (() -> Unit)? = null

    fun render(input: Bitmap): Bitmap {
        width = input.width
        height = input.height
        gLRender = this
        return filter(input)
    }

    protected open fun filter(input: Bitmap): Bitmap = input

    protected fun changed() {
        onChange?.invoke()
    }
}
