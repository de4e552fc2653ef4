// Stand-in for jp.co.cyberagent.android.renamegpuimage.RenameGPUImageView (a renamed GPUImage fork, not served
// here): written in this project on the served jp.co.cyberagent.android:gpuimage:2.1.0 GPUImage.
package jp.co.cyberagent.android.renamegpuimage

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * Shows a bitmap through a GPUImage filter on a GL surface. With a ratio set (width / height), the surface takes the
 * largest size of that ratio that fits the view.
 */
class RenameGPUImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val surfaceView = RatioSurfaceView(context)
    val gpuImage = RenameGPUImage(context)

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        gpuImage.setGLSurfaceView(surfaceView)
    }

    fun setRatio(ratio: Float) {
        surfaceView.ratio = ratio
        surfaceView.requestLayout()
    }

    fun setScaleType(scaleType: RenameGPUImage.ScaleType) {
        gpuImage.setScaleType(scaleType)
    }

    fun setFilter(filter: GPUImageFilter?) {
        if (filter != null) {
            gpuImage.setFilter(filter)
            requestRender()
        }
    }

    fun setImage(bitmap: Bitmap) {
        gpuImage.setImage(bitmap)
    }

    fun requestRender() {
        surfaceView.requestRender()
    }

    private class RatioSurfaceView(context: Context) : GLSurfaceView(context) {
        var ratio = 0f

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            val height = View.MeasureSpec.getSize(heightMeasureSpec)
            if (ratio <= 0f || width == 0 || height == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                return
            }
            var newWidth = width
            var newHeight = Math.round(width / ratio)
            if (newHeight > height) {
                newHeight = height
                newWidth = Math.round(height * ratio)
            }
            super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY)
            )
        }
    }
}
