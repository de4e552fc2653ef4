package g3.module.libstickermagic.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import java.io.File
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import g3.module.libstickermagic.R
import g3.module.libstickermagic.appinterface.OnListenerAddStickerView
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.sticker.StickerLayoutCustomView
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK
import kotlin.math.min

/**
 * The editor's sticker tool: the photo with a sticker layer over it and the sticker folders below.
 * Apply draws the stickers into the photo where they stand; close hands back nothing.
 */
class OnlyStickerMagicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    private var mOnListenerOnlySticker: OnListenerOnlySticker? = null
    private var mBitmapOrigin: Bitmap? = null
    private var mBaseUrl = ""
    private var mUrlSticker = ""
    private var mBottomSpace = 0f
    // Whether the next picked photo is cut out (add body) or used whole (add image).
    private var mPickBody = false

    private val ivPhoto: ImageView
    private val stickerLayer: StickerViewLayout
    private val stickerLayout: StickerLayoutCustomView

    init {
        LayoutInflater.from(context).inflate(R.layout.mg_only_sticker_magic_view, this, true)
        ivPhoto = findViewById(R.id.onlyStickerIvPhoto)
        stickerLayer = findViewById(R.id.onlyStickerViewLayout)
        stickerLayout = findViewById(R.id.onlyStickerCustomView)
        stickerLayout.setOnListenerApply(object : OnListenerAddStickerView {
            override fun onClickAddBody() {
                mPickBody = true
                mOnListenerOnlySticker?.onPickImage()
            }

            override fun onClickAddImage() {
                mPickBody = false
                mOnListenerOnlySticker?.onPickImage()
            }

            override fun onClickApply() {
                mOnListenerOnlySticker?.onClickApply(mergeStickers())
                clearStickers()
            }

            override fun onClickClose() {
                clearStickers()
                mOnListenerOnlySticker?.onClickClose(null)
            }

            override fun onChooseSticker(bitmap: Bitmap) {
                stickerLayer.addStickerFromBitmap(bitmap, 255)
            }

            override fun showDialogLock() {
                mOnListenerOnlySticker?.onShowDialogLock()
            }
        })
    }

    fun setMOnListenerOnlySticker(listener: OnListenerOnlySticker) {
        mOnListenerOnlySticker = listener
    }

    fun setUrl(baseUrl: String, urlSticker: String) {
        mBaseUrl = baseUrl
        mUrlSticker = urlSticker
    }

    fun createView() {
        stickerLayout.createView(mBaseUrl, mUrlSticker)
    }

    fun visibleStickerBottomLayout(visible: Boolean) {
        stickerLayout.visibleBottomLayout(visible)
    }

    /**
     * Shows [bitmap] fitted into the space above the panel: [bottomDp] dp, plus [sizeAds] dp for
     * the banner unless [hideAds].
     */
    fun setBitmapOrigin(bitmap: Bitmap?, hideAds: Boolean, sizeAds: Int, bottomDp: Float) {
        mBitmapOrigin = bitmap
        clearStickers()
        ivPhoto.setImageBitmap(bitmap)
        mBottomSpace = StickerAppUtils().dpToPx(bottomDp + if (hideAds) 0 else sizeAds, context)
        if (width > 0 && height > 0) placePhoto() else post { placePhoto() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) post { placePhoto() }
    }

    // The photo and the sticker layer share one box, so layer places map onto the photo by scale.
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

    /** A gallery photo as a sticker: cut out to the person after "add body", else whole. */
    fun setStickerImageOrBody(path: String) {
        val bitmap = File(path).inputStream().use { BitmapFactory.decodeStream(it) } ?: return
        if (mPickBody) {
            CutBodySDK(context) { body -> post { stickerLayer.addStickerFromBitmap(body, 255) } }
                .onCreate(bitmap)
        } else {
            stickerLayer.addStickerFromBitmap(bitmap, 255)
        }
    }

    /** The photo with the stickers drawn in at their places, or the photo alone without stickers. */
    private fun mergeStickers(): Bitmap? {
        val bitmap = mBitmapOrigin ?: return null
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val overlay = stickerLayer.saveView(result.width, result.height, stickerLayer.width, stickerLayer.height)
        if (overlay != null && stickerLayer.stickers.isNotEmpty()) {
            Canvas(result).drawBitmap(overlay, 0f, 0f, null)
        }
        return result
    }

    private fun clearStickers() {
        stickerLayer.stickers.clear()
        stickerLayer.invalidate()
    }

    /** Collapses the expanded sticker sheet; false if there was nothing to collapse. */
    fun checkBehavior(): Boolean {
        return stickerLayout.closeBehavior()
    }

    fun updateItem() {
        stickerLayout.updateItemCate()
    }

    fun updateBuyVip(premium: Boolean) {
        stickerLayout.updateBuyVip(premium)
    }

    fun updateIsVideo(unLockAds: Boolean) {
        stickerLayout.updateIsVideo(unLockAds)
    }
}
