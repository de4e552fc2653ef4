package g3.module.libstickermagic.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import g3.magic.module.stickerview.customview.sticker.Sticker
import g3.magic.module.stickerview.customview.sticker.TextSticker
import g3.module.libstickermagic.R
import g3.module.libstickermagic.appinterface.OnAddTextToScreen
import g3.module.libstickermagic.appinterface.OnListenerBottomCustomText
import g3.module.libstickermagic.appinterface.OnListenerIconTool
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.texton.CustomTextLayoutTextOn
import kotlin.math.min

/**
 * The editor's text tool: the photo with a text layer over it and the text panels. Texts are typed
 * (or taken from the locale's quotes), styled, and placed on the layer; the tick draws them into
 * the photo where they stand, close hands back nothing.
 */
class OnlyTextMagicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    private var mOnListenerOnlySticker: OnListenerOnlySticker? = null
    private var mBitmapOrigin: Bitmap? = null
    private var mBottomSpace = 0f

    private val ivPhoto: ImageView
    private val stickerLayer: StickerViewLayout
    private val textOn: CustomTextLayoutTextOn

    init {
        LayoutInflater.from(context).inflate(R.layout.mg_only_text_magic_view, this, true)
        ivPhoto = findViewById(R.id.onlyTextIvPhoto)
        stickerLayer = findViewById(R.id.onlyTextStickerViewLayout)
        textOn = findViewById(R.id.onlyTextCustomLayoutTextOn)
        textOn.setMOnAddTextToScreen(object : OnAddTextToScreen {
            override fun onAdd(sticker: TextSticker) {
                stickerLayer.addSticker(sticker)
            }

            override fun onUpdate(sticker: TextSticker) {
                stickerLayer.updateTextSticker(sticker)
            }
        })
        textOn.setMOnListenerBottomCustomText(object : OnListenerBottomCustomText {
            override fun onClickClose() {
                clearTexts()
                mOnListenerOnlySticker?.onClickClose(null)
            }

            override fun onClickTick() {
                mOnListenerOnlySticker?.onClickApply(mergeTexts())
                clearTexts()
            }

            override fun onShowDialogVip() {
                mOnListenerOnlySticker?.onShowDialogLock()
            }
        })
        stickerLayer.setMOnListenerIconTool(object : OnListenerIconTool {
            override fun onChoose(sticker: Sticker) {
                textOn.setCurrentTextSticker(sticker)
                textOn.showCustomText()
            }

            override fun onDelete(sticker: Sticker) {
                textOn.setCurrentTextSticker(null)
                textOn.showCustomText()
            }

            override fun onEdit(sticker: TextSticker) {
                textOn.initViewForUpdateText(sticker)
            }
        })
    }

    fun setMOnListenerOnlySticker(listener: OnListenerOnlySticker) {
        mOnListenerOnlySticker = listener
    }

    /** Where the locale's quotes and the online fonts are. */
    fun setUrl(baseUrl: String, urlQuote: String, baseUrlFont: String, urlFontOnline: String,
               baseUrlFontZip: String, urlFontOnlineZip: String) {
        textOn.setUrl(baseUrl, urlQuote)
        textOn.setUrlFont(baseUrlFont, urlFontOnline, baseUrlFontZip, urlFontOnlineZip)
    }

    fun createView() {
        textOn.createView()
    }

    fun visibleTextBottomLayout(visible: Boolean) {
        textOn.visibleLayoutBottom(visible)
        textOn.visibleLayoutTick(visible)
    }

    /**
     * Shows [bitmap] fitted into the space above the panel: [bottomDp] dp, plus [sizeAds] dp for
     * the banner unless [hideAds].
     */
    fun setBitmapOrigin(bitmap: Bitmap?, hideAds: Boolean, sizeAds: Int, bottomDp: Float) {
        mBitmapOrigin = bitmap
        clearTexts()
        ivPhoto.setImageBitmap(bitmap)
        mBottomSpace = StickerAppUtils().dpToPx(bottomDp + if (hideAds) 0 else sizeAds, context)
        if (width > 0 && height > 0) placePhoto() else post { placePhoto() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) post { placePhoto() }
    }

    // The photo and the text layer share one box, so layer places map onto the photo by scale.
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

    /** The photo with the texts drawn in at their places, or the photo alone without texts. */
    private fun mergeTexts(): Bitmap? {
        val bitmap = mBitmapOrigin ?: return null
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val overlay = stickerLayer.saveView(result.width, result.height, stickerLayer.width, stickerLayer.height)
        if (overlay != null && stickerLayer.stickers.isNotEmpty()) {
            Canvas(result).drawBitmap(overlay, 0f, 0f, null)
        }
        return result
    }

    private fun clearTexts() {
        stickerLayer.stickers.clear()
        stickerLayer.invalidate()
        textOn.setCurrentTextSticker(null)
    }

    /** Back pressed: closes the text tool's open panel; false when none was open. */
    fun checkVisible(): Boolean {
        return textOn.textCheckViewVisible()
    }

    fun updateItem() {
        textOn.updateItem()
    }

    fun updateBuyVip(premium: Boolean) {
        textOn.updateBuyVip(premium)
    }

    fun updateIsVideo(unLockAds: Boolean) {
        textOn.updateIsVideo(unLockAds)
    }
}
