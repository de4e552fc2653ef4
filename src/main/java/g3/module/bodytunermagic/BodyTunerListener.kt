/*
 * Receives the body tuner's outcome: a result bitmap on apply, or a close.
 */
package g3.module.bodytunermagic

import android.graphics.Bitmap

interface BodyTunerListener {
    fun onApplyBodyTuner(bitmap: Bitmap)

    fun onCloseBodyTuner()
}
