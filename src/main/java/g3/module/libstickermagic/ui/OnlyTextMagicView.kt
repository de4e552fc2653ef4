package g3.module.libstickermagic.ui

import android.content.Context
import android.util.AttributeSet
import g3.magic.module.stickerview.customview.sticker.Sticker
import g3.magic.module.stickerview.customview.sticker.TextSticker
import g3.module.libstickermagic.R
import g3.module.libstickermagic.appinterface.OnAddTextToScreen
import g3.module.libstickermagic.appinterface.OnListenerBottomCustomText
import g3.module.libstickermagic.appinterface.OnListenerIconTool
import g3.module.libstickermagic.texton.CustomTextLayoutTextOn

/**
 * The editor's text tool: the photo with a text layer over it and the text panels. Texts are typed
 * (or taken from the locale's quotes), styled, and placed on the layer; the tick draws them into
 * the photo where they stand, close hands back nothing.
 */
class OnlyTextMagicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PhotoLayerMagicView(
    context, attrs, R.layout.mg_only_text_magic_view, R.id.onlyTextIvPhoto, R.id.onlyTextStickerViewLayout
) {
    private val textOn: CustomTextLayoutTextOn

    init {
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
                clearLayer()
                listenerOnlySticker?.onClickClose(null)
            }

            override fun onClickTick() {
                listenerOnlySticker?.onClickApply(mergeLayer())
                clearLayer()
            }

            override fun onShowDialogVip() {
                listenerOnlySticker?.onShowDialogLock()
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

    override fun clearLayer() {
        super.clearLayer()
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
