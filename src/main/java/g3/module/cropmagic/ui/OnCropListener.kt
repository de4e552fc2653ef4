package g3.module.cropmagic.ui

import android.graphics.Bitmap

interface OnCropListener {
    /**
     * The cropped bitmap, or null when nothing could be cropped.
     */
    fun OnCropComplete(bitmap: Bitmap?)
}
