/*
 * Callback for handing back a finished, possibly null, bitmap, or for closing.
 */
package g3.editor.cartoonmagic.callback

import android.graphics.Bitmap

interface ICartoonListener {
    fun onApply(bitmap: Bitmap?)

    fun onClose()
}
