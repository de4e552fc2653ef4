package g3.module.pipframemagic.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.renderscript.Toolkit

import g3.module.pipframemagic.R
import g3.module.pipframemagic.data.entities.DataAllFrame
import g3.module.pipframemagic.data.entities.ListPipFrame
import g3.module.pipframemagic.view.adapter.TitlePipAdapter

import kotlinx.android.synthetic.main.layout_pip_magic_view.view.*

/**
 * Picture in picture: the photo, sharp, inside a frame in the middle, over a blurred copy of
 * itself (or over a background the user picks).
 */
class PipMagicView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface PipListener {
        fun onClose()
        fun onApply(bitmap: Bitmap)
        fun onChangePip()
        fun onShowDialogUnlock()
    }

    companion object {
        /** The framed photo takes this share of the result's width and height. */
        const val SCALE_INSIDE = 0.6f

        /**
         * background blurred, filling the photo's size, with the photo centre-cropped into the
         * middle rectangle and a frame of frameColor around it.
         */
        fun compose(photo: Bitmap, background: Bitmap, frameColor: Int): Bitmap {
            val w = photo.width
            val h = photo.height
            val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            val blurred = Toolkit.blur(background.copy(Bitmap.Config.ARGB_8888, false), 25)
            canvas.drawBitmap(blurred, null, Rect(0, 0, w, h), Paint(Paint.FILTER_BITMAP_FLAG))

            val inW = (w * SCALE_INSIDE).toInt().coerceAtLeast(1)
            val inH = (h * SCALE_INSIDE).toInt().coerceAtLeast(1)
            val inside = Rect((w - inW) / 2, (h - inH) / 2, (w - inW) / 2 + inW, (h - inH) / 2 + inH)
            val border = (minOf(w, h) / 40).coerceAtLeast(1)
            val paintFrame = Paint().apply { color = frameColor }
            canvas.drawRect(Rect(inside.left - border, inside.top - border,
                inside.right + border, inside.bottom + border), paintFrame)
            // The photo's middle part, cut to the frame's ratio.
            val src = if (w * inH > h * inW) {
                val cw = h * inW / inH
                Rect((w - cw) / 2, 0, (w - cw) / 2 + cw, h)
            } else {
                val ch = w * inH / inW
                Rect(0, (h - ch) / 2, w, (h - ch) / 2 + ch)
            }
            canvas.drawBitmap(photo, src, inside, Paint(Paint.FILTER_BITMAP_FLAG))
            return result
        }
    }

    private var pipListener: PipListener? = null
    private var bitmapPhoto: Bitmap? = null
    private var bitmapBackground: Bitmap? = null
    private var bitmapPip: Bitmap? = null

    private var isVip = false
    private var isRemoveVideo = false

    private val frameColors = intArrayOf(Color.WHITE, Color.BLACK, Color.rgb(0xFF, 0x98, 0x00))
    private var frameIndex = 0
    private var adapterTitle: TitlePipAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pip_magic_view, this, true)
        imgClosePip.setOnClickListener { pipListener?.onClose() }
        txtApplyPip.setOnClickListener { bitmapPip?.let { pipListener?.onApply(it) } }
        txtChangePip.setOnClickListener {
            llLoadingPip.visibility = View.VISIBLE
            pipListener?.onChangePip()
        }
        val titles = arrayListOf(
            DataAllFrame(ListPipFrame("White", "Trắng")),
            DataAllFrame(ListPipFrame("Black", "Đen")),
            DataAllFrame(ListPipFrame("Orange", "Cam"))
        )
        adapterTitle = TitlePipAdapter(titles) { _, position ->
            adapterTitle?.setPositionSelect(position)
            frameIndex = position
            updatePip()
        }
        rcTitlePip.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcTitlePip.adapter = adapterTitle
    }

    fun setPipListener(listener: PipListener) {
        pipListener = listener
    }

    /** Preselects the frame at index (from 1) for this opening; the category is kept as given. */
    fun setDataStart(index: Int, cate: String) {
        if (index >= 1 && index <= frameColors.size) {
            frameIndex = index - 1
            adapterTitle?.setPositionSelect(frameIndex)
        }
    }

    /** Opens the tool on bitmap, over a blurred copy of itself. */
    fun setBitmap(bitmap: Bitmap?) {
        bitmapPhoto = bitmap
        bitmapBackground = null
        updatePip()
    }

    /** The background the user picked replaces the photo's own blurred copy. */
    fun setBitmapBackground(bitmap: Bitmap) {
        bitmapBackground = bitmap
        hideLoading()
        updatePip()
    }

    fun hideLoading() {
        llLoadingPip.visibility = View.GONE
    }

    fun unlockVip(vip: Boolean) {
        isVip = vip
    }

    fun unlockVideo(removeVideo: Boolean) {
        isRemoveVideo = removeVideo
    }

    fun updateItemCate() {
        adapterTitle?.notifyDataSetChanged()
    }

    private fun updatePip() {
        val photo = bitmapPhoto ?: return
        bitmapPip = compose(photo, bitmapBackground ?: photo, frameColors[frameIndex])
        imgPip.setImageBitmap(bitmapPip)
    }
}
