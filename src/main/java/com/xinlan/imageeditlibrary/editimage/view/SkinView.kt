/*
 * Smooths a bitmap by box-blurring it with boxBlur and moving each pixel toward that local mean,
 * by a weight that falls to zero as their colour distance reaches DETAIL_THRESHOLD. setBitmap
 * keeps the photo plus a copy whose longer side is capped at PREVIEW_SIZE, then redraws the
 * preview. Releasing the seekbar redraws the preview again, and the apply button passes the
 * listener a smoothed copy of the full photo.
 */
package com.xinlan.imageeditlibrary.editimage.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import g3.editor.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Skin smoothing: each pixel is drawn towards the mean of its neighbourhood as far as it differs
 * from it only a little (skin grain, noise), while strong differences (eyes, hair, outlines) stay.
 * The seekbar sets how strongly; the preview is worked on a smaller copy, apply on the photo.
 */
class SkinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * onApplySkin always receives a newly created bitmap, not the one passed to setBitmap.
     */
    interface SkinBeautyListener {
        fun onApplySkin(bitmap: Bitmap)

        fun onCloseSkin()
    }

    private var listener: SkinBeautyListener? = null
    private var bitmapSource: Bitmap? = null
    private var bitmapPreviewSource: Bitmap? = null
    private val imgPreview: ImageView
    private val seekBar: SeekBar

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_skin_view, this, true)
        imgPreview = findViewById(R.id.imgSkinPreview)
        seekBar = findViewById(R.id.sbSkin)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The preview is recomputed only when the touch ends, not at each progress step of a
            // drag.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                updatePreview()
            }
        })
        findViewById<ImageView>(R.id.ivCloseSkin).setOnClickListener { listener?.onCloseSkin() }
        findViewById<ImageView>(R.id.ivApplySkin).setOnClickListener {
            // Nothing happens before setBitmap gives a photo; the full-size smoothing runs inside
            // the click handler itself.
            bitmapSource?.let { listener?.onApplySkin(smooth(it, seekBar.progress)) }
        }
    }

    fun setBitmap(bitmap: Bitmap?) {
        bitmapSource = bitmap
        bitmapPreviewSource = bitmap?.let {
            // Example: 4000x3000 gives scale 0.256 and a 1024x768 preview, while 800x600 gives
            // scale 1 and the photo itself is reused. max(1, ...) keeps a very thin side from
            // rounding to 0.
            val scale = min(1f, PREVIEW_SIZE.toFloat() / max(it.width, it.height))
            if (scale < 1f) Bitmap.createScaledBitmap(
                it, max(1, (it.width * scale).roundToInt()), max(1, (it.height * scale).roundToInt()), true
            ) else it
        }
        updatePreview()
    }

    fun setSkinBeautyListen(callback: SkinBeautyListener) {
        listener = callback
    }

    private fun updatePreview() {
        imgPreview.setImageBitmap(bitmapPreviewSource?.let { smooth(it, seekBar.progress) })
    }

    companion object {
        private const val PREVIEW_SIZE = 1024

        // Differences above this (summed over r, g, b) count as detail and are kept.
        private const val DETAIL_THRESHOLD = 90f

        /**
         * The smoothed copy of source at strength level (0..100).
         */
        private fun smooth(source: Bitmap, level: Int): Bitmap {
            val w = source.width
            val h = source.height
            val pixels = IntArray(w * h)
            source.getPixels(pixels, 0, w, 0, 0, w, h)
            // At level 0 the loop is skipped and the result is an unchanged ARGB_8888 copy.
            val strength = level.coerceIn(0, 100) / 100f
            if (strength > 0f) {
                // The radius follows image size, so the preview and the photo blur a similar share
                // of the picture: 1024 px gives 6, 4000 px gives 26, and anything under 300 px
                // gets the minimum 2.
                val radius = max(2, max(w, h) / 150)
                val mean = boxBlur(pixels, w, h, radius)
                for (i in pixels.indices) {
                    val p = pixels[i]
                    val m = mean[i]
                    val dr = ((m shr 16) and 0xff) - ((p shr 16) and 0xff)
                    val dg = ((m shr 8) and 0xff) - ((p shr 8) and 0xff)
                    val db = (m and 0xff) - (p and 0xff)
                    val diff = abs(dr) + abs(dg) + abs(db)
                    // Example at level 100: diff 30 gives k = 1 - 30/90 ≈ 0.67, moving the pixel
                    // two thirds of the way to the mean; diff 90 or more gives k 0 and leaves the
                    // pixel unchanged.
                    val k = strength * max(0f, 1f - diff / DETAIL_THRESHOLD)
                    if (k <= 0f) continue
                    // With k in 0..1, each channel lands between the pixel and the mean, so it
                    // stays within 0..255 without clamping.
                    val r = ((p shr 16) and 0xff) + (dr * k).roundToInt()
                    val g = ((p shr 8) and 0xff) + (dg * k).roundToInt()
                    val b = (p and 0xff) + (db * k).roundToInt()
                    // The source alpha byte is kept; only r, g and b change.
                    pixels[i] = (p and -0x1000000) or (r shl 16) or (g shl 8) or b
                }
            }
            val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            result.setPixels(pixels, 0, w, 0, 0, w, h)
            return result
        }

        // Mean of the (2r+1)² square around each pixel (clamped at the edges), as opaque RGB.
        private fun boxBlur(pixels: IntArray, w: Int, h: Int, r: Int): IntArray {
            val sums = Array(3) { IntArray(w * h) }
            val shifts = intArrayOf(16, 8, 0)
            for (c in 0..2) {
                val s = shifts[c]
                val horizontal = sums[c]
                for (y in 0 until h) {
                    val row = y * w
                    var acc = 0
                    // Prime the window for x = 0; negative columns clamp to column 0, so the edge
                    // pixel counts several times.
                    for (x in -r..r) acc += (pixels[row + x.coerceIn(0, w - 1)] shr s) and 0xff
                    for (x in 0 until w) {
                        horizontal[row + x] = acc
                        // Slide the window right: add the column entering at x+r+1 and drop the
                        // one leaving at x-r, both clamped to the row.
                        acc += (pixels[row + min(x + r + 1, w - 1)] shr s) and 0xff
                        acc -= (pixels[row + max(x - r, 0)] shr s) and 0xff
                    }
                }
            }
            val mean = IntArray(w * h)
            val area = (2 * r + 1) * (2 * r + 1)
            val column = IntArray(h)
            for (c in 0..2) {
                val horizontal = sums[c]
                for (x in 0 until w) {
                    for (y in 0 until h) column[y] = horizontal[y * w + x]
                    var acc = 0
                    for (y in -r..r) acc += column[y.coerceIn(0, h - 1)]
                    for (y in 0 until h) {
                        mean[y * w + x] = mean[y * w + x] or ((acc / area) shl shifts[c])
                        acc += column[min(y + r + 1, h - 1)]
                        acc -= column[max(y - r, 0)]
                    }
                }
            }
            return mean
        }
    }
}
