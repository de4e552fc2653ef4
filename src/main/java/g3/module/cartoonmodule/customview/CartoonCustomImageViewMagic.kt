package g3.module.cartoonmodule.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import g3.module.cartoonmodule.utils.BitmapUtils
import kotlin.math.roundToInt

class CartoonCustomImageViewMagic(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    private var paintOrigin: Paint = Paint()
    private var bitmapOrigin: Bitmap? = null
    private var bitmapStyle: Bitmap? = null
    private var withView = 0f //chiều rộng view cha tối đa của ImageView đc phép vẽ
    private var heightView = 0f // chiều cao view cha tối đa của ImageView đc phép vẽ
    private var ratio = 0f // tỉ lệ kích thước ảnh muốn vẽ

    private var cartoonCustomListener: CartoonCustomListener? = null

    private var opacityValue = 255
    private var modeValue = PorterDuff.Mode.SRC_OVER

    init {
        paintOrigin.isAntiAlias = true
    }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
    }

    /**
     * The width and height are the largest box the view may fill; they are used only once a
     * non-zero ratio is set.
     */
    fun setBitmapOrigin(_bitmapOrigin: Bitmap, with: Int, height: Int) {
        bitmapOrigin = _bitmapOrigin
        withView = with.toFloat()
        heightView = height.toFloat()
        requestLayout()
    }

    fun setBitmapStyle(_bitmapStyle: Bitmap, with: Int, height: Int) {
        bitmapStyle = _bitmapStyle
        withView = with.toFloat()
        heightView = height.toFloat()
        requestLayout()
    }

    // sử dụng khi có sự thay đổi style
    fun setBitmapStyle(_bitmapStyle: Bitmap) {
        // Skips requestLayout, so the new bitmap is drawn at its own size and not resized to the
        // measured box.
        bitmapStyle = _bitmapStyle
        invalidate()
    }

    fun setOpacity(_opacityValue: Int) {
        opacityValue = _opacityValue
        invalidate()
    }

    fun setPorterDuffXfermode(_modeValue: PorterDuff.Mode) {
        modeValue = _modeValue
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //set lại các thông số mặc định trong paint trước khi paint sử dụng lại
        paintOrigin.reset()// bỏ paintStyle và các thông số khác đã đc cài đặt trong paint
        paintOrigin.alpha = 255
        //vẽ ảnh gốc
        bitmapOrigin?.let { canvas?.drawBitmap(it, 0f, 0f, paintOrigin) }
        // tạo filter
        paintOrigin.xfermode = PorterDuffXfermode(modeValue) // tạo đối tượng filter
        // Opacity is a Paint alpha, 0 to 255, applied only to the style layer blended over the
        // origin.
        paintOrigin.alpha = opacityValue
        // vẽ ảnh chọn style
        bitmapStyle?.let { canvas?.drawBitmap(it, 0f, 0f, paintOrigin) }

        // thông báo cho listener đã vẽ xong
        cartoonCustomListener?.drawSuccess()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Fits the ratio (width / height) inside the box. Example: box 1000x1200, ratio 0.75: 1000
        // / 0.75 = 1333 is not below 1200, so w = 1200 * 0.75 = 900, h = 1200.
        if(ratio != 0f) {// nếu đã set ratio thì tính toán kích thước view theo ratio
            var w = withView.toInt()
            var h = heightView.toInt()
            if (w / ratio < h) {
                h = (w / ratio).roundToInt()
            } else {
                w = (h * ratio).roundToInt()
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))

            // Both bitmaps are replaced by resized copies on every measure pass.
            bitmapOrigin = BitmapUtils.getResizedBitmap(bitmapOrigin, h, w)
            bitmapStyle = BitmapUtils.getResizedBitmap(bitmapStyle, h, w)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setCartoonCustomListener(callback: CartoonCustomListener) {
        cartoonCustomListener = callback
    }

    interface CartoonCustomListener {
        fun drawSuccess()
    }
}
