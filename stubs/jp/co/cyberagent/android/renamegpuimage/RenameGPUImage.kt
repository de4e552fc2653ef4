// Stand-in for jp.co.cyberagent.android.renamegpuimage.RenameGPUImage (a renamed GPUImage fork, not served here):
// written in this project on the served jp.co.cyberagent.android:gpuimage:2.1.0 GPUImage.
package jp.co.cyberagent.android.renamegpuimage

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.GPUImage

/** GPUImage that also tells which bitmap it holds ([currentBitmap], null until an image is set). */
class RenameGPUImage(context: Context) : GPUImage(context) {

    enum class ScaleType(internal val gpuImageScaleType: GPUImage.ScaleType) {
        CENTER_INSIDE(GPUImage.ScaleType.CENTER_INSIDE)
    }

    var currentBitmap: Bitmap? = null
        private set

    override fun setImage(bitmap: Bitmap) {
        currentBitmap = bitmap
        super.setImage(bitmap)
    }

    fun setScaleType(scaleType: ScaleType) {
        setScaleType(scaleType.gpuImageScaleType)
    }
}
