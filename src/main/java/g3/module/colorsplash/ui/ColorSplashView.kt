package g3.module.colorsplash.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout

import g3.editor.R

import kotlinx.android.synthetic.main.layout_color_splash_view.view.*

/**
 * Colour splash: the photo turns grey and the user's brush paints its own colours back. The
 * grey brush paints grey again over a stroke that went too far.
 */
class ColorSplashView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface ColorSplashListener {
        fun onApply(bitmap: Bitmap)
        fun onClose()
    }

    companion object {
        const val MODE_COLOR = 0
        const val MODE_GREY = 1
    }

    private var colorSplashListener: ColorSplashListener? = null

    private var bitmapColor: Bitmap? = null
    private var bitmapGrey: Bitmap? = null

    // The photo as it is painted, at the size of the input bitmap.
    private var bitmapSplash: Bitmap? = null
    private var canvasSplash: Canvas? = null

    private val paintColor = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintGrey = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mode = MODE_COLOR

    private var lastX = 0f
    private var lastY = 0f

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_color_splash_view, this, true)
        for (paint in arrayOf(paintColor, paintGrey)) {
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeJoin = Paint.Join.ROUND
        }
        seekBarSplash.max = 100
        seekBarSplash.progress = 40
        listener()
    }

    /**
     * Opens the tool on bitmap, all grey, with the brush set to mode (MODE_COLOR paints the colour
     * back, MODE_GREY paints grey).
     */
    fun setBitmap(bitmap: Bitmap, mode: Int) {
        bitmapColor = bitmap
        bitmapGrey = toGrey(bitmap)
        bitmapSplash = bitmapGrey!!.copy(Bitmap.Config.ARGB_8888, true)
        canvasSplash = Canvas(bitmapSplash!!)
        paintColor.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paintGrey.shader = BitmapShader(bitmapGrey!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        imgSplash.setImageBitmap(bitmapSplash)
        setMode(mode)
    }

    fun setColorSplashListener(listener: ColorSplashListener) {
        colorSplashListener = listener
    }

    private fun listener() {
        imgCloseSplash.setOnClickListener { colorSplashListener?.onClose() }
        txtApplySplash.setOnClickListener {
            bitmapSplash?.let { colorSplashListener?.onApply(it.copy(Bitmap.Config.ARGB_8888, false)) }
        }
        txtSplashColor.setOnClickListener { setMode(MODE_COLOR) }
        txtSplashGrey.setOnClickListener { setMode(MODE_GREY) }
        imgSplash.setOnTouchListener { _, event -> onTouchSplash(event) }
    }

    private fun setMode(mode: Int) {
        this.mode = mode
        txtSplashColor.isSelected = mode == MODE_COLOR
        txtSplashGrey.isSelected = mode == MODE_GREY
    }

    private fun onTouchSplash(event: MotionEvent): Boolean {
        if (canvasSplash == null) return false
        // Touches are in the image view's space; the photo is shown fitted inside it.
        val inverse = Matrix()
        imgSplash.imageMatrix.invert(inverse)
        val point = floatArrayOf(event.x, event.y)
        inverse.mapPoints(point)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = point[0]
                lastY = point[1]
                drawStroke(point[0], point[1], inverse)
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> drawStroke(point[0], point[1], inverse)
        }
        return true
    }

    private fun drawStroke(x: Float, y: Float, inverse: Matrix) {
        // The brush size is in screen pixels, so it is mapped into the photo's pixels.
        val paint = if (mode == MODE_COLOR) paintColor else paintGrey
        paint.strokeWidth = inverse.mapRadius(seekBarSplash.progress.toFloat() + 1f) * 2f
        canvasSplash!!.drawLine(lastX, lastY, x, y, paint)
        lastX = x
        lastY = y
        imgSplash.invalidate()
    }

    private fun toGrey(bitmap: Bitmap): Bitmap {
        val grey = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        Canvas(grey).drawBitmap(bitmap, 0f, 0f, paint)
        return grey
    }
}
