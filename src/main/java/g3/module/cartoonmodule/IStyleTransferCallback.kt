/*
 * Receives the art style panel's outcome: a bitmap or null on apply, or a close.
 */
package g3.module.cartoonmodule

import android.graphics.Bitmap

interface IStyleTransferCallback {
    fun onApply(bitmap: Bitmap?)

    fun onClose()
}
