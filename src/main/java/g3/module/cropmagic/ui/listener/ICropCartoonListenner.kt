package g3.module.cropmagic.ui.listener

import android.graphics.Bitmap

/**
 * Crop before the cartoon or style tool: apply hands the cropped bitmap, skip goes on uncropped.
 */
interface ICropCartoonListenner {
    fun onApplyCrop(bitmap: Bitmap)

    fun onClose()

    fun onSkipClick()
}
