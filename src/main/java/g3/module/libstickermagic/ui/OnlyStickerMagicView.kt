package g3.module.libstickermagic.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import java.io.File
import g3.module.libstickermagic.R
import g3.module.libstickermagic.appinterface.OnListenerAddStickerView
import g3.module.libstickermagic.sticker.StickerLayoutCustomView
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * The editor's sticker tool: the photo with a sticker layer over it and the sticker folders below.
 * Apply draws the stickers into the photo where they stand; close hands back nothing.
 */
class OnlyStickerMagicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PhotoLayerMagicView(
    context, attrs, R.layout.mg_only_sticker_magic_view, R.id.onlyStickerIvPhoto, R.id.onlyStickerViewLayout
) {
    private var mBaseUrl = ""
    private var mUrlSticker = ""
    // Whether the next picked photo is cut out (add body) or used whole (add image).
    private var mPickBody = false

    private val stickerLayout: StickerLayoutCustomView

    init {
        stickerLayout = findViewById(R.id.onlyStickerCustomView)
        stickerLayout.setOnListenerApply(object : OnListenerAddStickerView {
            override fun onClickAddBody() {
                mPickBody = true
                listenerOnlySticker?.onPickImage()
            }

            override fun onClickAddImage() {
                mPickBody = false
                listenerOnlySticker?.onPickImage()
            }

            override fun onClickApply() {
                listenerOnlySticker?.onClickApply(mergeLayer())
                clearLayer()
            }

            override fun onClickClose() {
                clearLayer()
                listenerOnlySticker?.onClickClose(null)
            }

            override fun onChooseSticker(bitmap: Bitmap) {
                stickerLayer.addStickerFromBitmap(bitmap, 255)
            }

            override fun showDialogLock() {
                listenerOnlySticker?.onShowDialogLock()
            }
        })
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
