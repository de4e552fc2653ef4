/*
 * Keeps the photo and three sliders, and rebuilds one colour matrix from all three on every
 * change. The same matrix drives the live preview filter and the bitmap made on apply.
 * setBitmapOrigin must run before apply can hand back anything but null, and the listener hears
 * about both close and apply.
 */
package g3.module.filtermodule.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import g3.module.filtermodule.R
import g3.module.filtermodule.appinterface.OnListenerAdjustView

/**
 * Brightness, contrast and saturation sliders over the photo. Each slider runs 0..200 with 100 as
 * "unchanged" and shows its value as -100..100. The preview takes the colour matrix as a filter;
 * apply draws the photo through the same matrix into a new bitmap of the photo's size.
 */
class AdjustCustomView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Never modified; the preview only filters how the ImageView draws it.
     */
    private var bitmapOrigin: Bitmap? = null
    private var onListenerAdjust: OnListenerAdjustView? = null

    private val imgAdjustPhoto: ImageView
    private val seekBarBrightness: SeekBar
    private val seekBarContrast: SeekBar
    private val seekBarSaturation: SeekBar

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_adjust_custom_view, this, true)
        imgAdjustPhoto = findViewById(R.id.imgAdjustPhoto)
        // Each slider's change listener updates its value label and redraws the preview.
        seekBarBrightness = initSeekBar(R.id.seekBarBrightness, R.id.txtBrightnessValue)
        seekBarContrast = initSeekBar(R.id.seekBarContrast, R.id.txtContrastValue)
        seekBarSaturation = initSeekBar(R.id.seekBarSaturation, R.id.txtSaturationValue)
        findViewById<View>(R.id.imgCloseAdjust).setOnClickListener {
            onListenerAdjust?.onClickCancel()
        }
        findViewById<View>(R.id.txtApplyAdjust).setOnClickListener {
            // Apply makes a new adjusted bitmap, or passes null if no photo was given.
            onListenerAdjust?.onClickApply(bitmapOrigin?.let { adjustBitmap(it) })
        }
    }

    /**
     * Every opening starts from unchanged sliders.
     */
    fun setBitmapOrigin(bitmap: Bitmap?) {
        bitmapOrigin = bitmap
        // Resetting to 100 also resets the value labels through the change listeners.
        seekBarBrightness.progress = 100
        seekBarContrast.progress = 100
        seekBarSaturation.progress = 100
        imgAdjustPhoto.setImageBitmap(bitmap)
        // Called explicitly because a slider already at 100 does not fire its listener, and the
        // new photo still needs the current filter.
        updatePreview()
    }

    fun setOnListenerAdjust(listener: OnListenerAdjustView) {
        onListenerAdjust = listener
    }

    private fun initSeekBar(idSeekBar: Int, idValue: Int): SeekBar {
        val seekBar = findViewById<SeekBar>(idSeekBar)
        val txtValue = findViewById<TextView>(idValue)
        // 0..200 around 100 gives the -100..100 range shown in the label.
        seekBar.max = 200
        seekBar.progress = 100
        // Starts at "0" to match progress 100, since setting the progress here runs before the
        // listener is attached.
        txtValue.text = "0"
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                txtValue.text = (progress - 100).toString()
                updatePreview()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        return seekBar
    }

    private fun updatePreview() {
        imgAdjustPhoto.colorFilter = ColorMatrixColorFilter(colorMatrix())
    }

    /**
     * The steps apply in order: saturation, then contrast, then brightness, since each postConcat
     * runs after what is already there.
     */
    private fun colorMatrix(): ColorMatrix {
        val matrix = ColorMatrix()
        // 0 is grey, 1 unchanged, 2 double saturation.
        matrix.setSaturation(seekBarSaturation.progress / 100f)

        // contrast scales around mid grey
        val contrast = seekBarContrast.progress / 100f
        // Example: slider 150 gives contrast 1.5 and shift −64, so 200 becomes 236 while 128 stays
        // 128.
        val shift = 128f * (1f - contrast)
        matrix.postConcat(
            ColorMatrix(
                floatArrayOf(
                    contrast, 0f, 0f, 0f, shift,
                    0f, contrast, 0f, 0f, shift,
                    0f, 0f, contrast, 0f, shift,
                    0f, 0f, 0f, 1f, 0f
                )
            )
        )

        // brightness adds up to +-128 to each channel
        val brightness = (seekBarBrightness.progress - 100) * 1.28f
        matrix.postConcat(
            ColorMatrix(
                floatArrayOf(
                    1f, 0f, 0f, 0f, brightness,
                    0f, 1f, 0f, 0f, brightness,
                    0f, 0f, 1f, 0f, brightness,
                    0f, 0f, 0f, 1f, 0f
                )
            )
        )
        return matrix
    }

    /**
     * The preview filter only changes drawing, so apply needs this separate bitmap of the same
     * size with the matrix baked in.
     */
    private fun adjustBitmap(bitmap: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix())
        Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }
}
