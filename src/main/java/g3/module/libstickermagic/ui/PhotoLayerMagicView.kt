package g3.module.libstickermagic.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import g3.module.libstickermagic.apputils.StickerAppUtils
import kotlin.math.min

/**
 * What the editor's sticker and text tools share: the photo with a sticker layer over it in one box
 * above the tool's panel; apply draws the layer's items into the photo where they stand.
 */
abstract class PhotoLayerMagicView(
    context: Context,
    attrs: AttributeSet?,
    layout: Int,
    photoId: Int,
    layerId: Int
) : RelativeLayout(context, attrs) {
    protected var listenerOnlySticker: OnListenerOnlySticker? = null
    private var mBitmapOrigin: Bitmap? = null
    private var mBottomSpace = 0f

    private val ivPhoto: ImageView
    protected val stickerLayer: StickerViewLayout

    init {
        LayoutInflater.from(context).inflate(layout, this, true)
        ivPhoto = findViewById(photoId)
        stickerLayer = findViewById(layerId)
    }

    fun setMOnListenerOnlySticker(listener: OnListenerOnlySticker) {
        listenerOnlySticker = listener
    }

    /**
     * Shows [bitmap] fitted into the space above the panel: [bottomDp] dp, plus [sizeAds] dp for
     * the banner unless [hideAds].
     */
    fun setBitmapOrigin(bitmap: Bitmap?, hideAds: Boolean, sizeAds: Int, bottomDp: Float) {
        mBitmapOrigin = bitmap
        clearLayer()
        ivPhoto.setImageBitmap(bitmap)
        mBottomSpace = StickerAppUtils().dpToPx(bottomDp + if (hideAds) 0 else sizeAds, context)
        if (width > 0 && height > 0) placePhoto() else post { placePhoto() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) post { placePhoto() }
    }

    // The photo and the layer share one box, so layer places map onto the photo by scale.
    private fun placePhoto() {
        val bitmap = mBitmapOrigin ?: return
        val areaWidth = width.toFloat()
        val areaHeight = height - mBottomSpace
        if (areaWidth <= 0 || areaHeight <= 0) return
        val scale = min(areaWidth / bitmap.width, areaHeight / bitmap.height)
        val w = (bitmap.width * scale).toInt()
        val h = (bitmap.height * scale).toInt()
        for (view in listOf(ivPhoto, stickerLayer)) {
            val params = view.layoutParams as LayoutParams
            params.width = w
            params.height = h
            params.leftMargin = ((areaWidth - w) / 2).toInt()
            params.topMargin = ((areaHeight - h) / 2).toInt()
            view.layoutParams = params
        }
    }

    /** The photo with the layer's items drawn in at their places, or the photo alone without items. */
    protected fun mergeLayer(): Bitmap? {
        val bitmap = mBitmapOrigin ?: return null
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val overlay = stickerLayer.saveView(result.width, result.height, stickerLayer.width, stickerLayer.height)
        if (overlay != null && stickerLayer.stickers.isNotEmpty()) {
            Canvas(result).drawBitmap(overlay, 0f, 0f, null)
        }
        return result
    }

    protected open fun clearLayer() {
        stickerLayer.stickers.clear()
        stickerLayer.invalidate()
    }
}
