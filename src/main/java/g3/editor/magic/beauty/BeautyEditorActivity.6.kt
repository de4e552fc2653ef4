package g3.editor.magic.beauty

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.libhaircolor.view.HairColorMagicView
import com.xinlan.imageeditlibrary.editimage.view.SkinView
import g3.editor.R
import g3.editor.cartoonmagic.CartoonViewMagic
import g3.editor.magic.utils.BitmapUtils
import g3.editor.magic.utils.ConstantMagic
import g3.editor.magic.utils.DrawImageView
import g3.editor.magic.vip.InApp
import g3.magic.module.focus.appinterface.OnFocusViewListener
import g3.magic.module.focus.view.FocusView
import g3.module.bodytunermagic.BodyTunerListener
import g3.module.bodytunermagic.BodyTunerView
import g3.module.brush.ui.view.BrushViewMagic
import g3.module.cartoonmodule.StyleTransferMagicView
import g3.module.colorsplash.ui.ColorSplashView
import g3.module.cropmagic.ui.view.CropMagicView
import g3.module.dialogmagic.unlock.DiaLogUnlockAds
import g3.module.effect.view.EffectViewMagic
import g3.module.g3libfilter.ui.view.FilterBeautyView
import g3.module.libpotrait.ui.view.PortraitMagicView
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.ui.OnlyStickerMagicView
import g3.module.libstickermagic.ui.OnlyTextMagicView
import g3.module.pipframemagic.view.PipMagicView
import g3.module.slimmagic.SlimMagicView
import kotlinx.android.synthetic.main.activity_beauty_editor.*

@Suppress("UNUSED_ANONYMOUS_PARAMETER", "DEPRECATION", "OVERRIDE_DEPRECATION")
class BeautyEditorActivity : AppCompatActivity(), DrawImageView.ScaleImageListener {

    // This holds the kind of the pending image pick. It is empty until a tool sets it.
    private var actionPickImage = ""


    var diaLogUnlockAds: DiaLogUnlockAds? = null

    // This is the working image that the tools read and that flip and rotate replace.
    var bitmapOrigin: Bitmap? = null
    private var sizeAds = 50

    private var creativeFrameIndex = 0
    private var cateData = ""

    // Like the other show methods that use bitmapOrigin!!, this one requires bitmapOrigin to be
    // set first or it throws.
    private fun showCropView() {
        showViewAnimation(viewCropImage)
        viewCropImage.setPathImage(bitmapOrigin!!)

    }

    private fun showBrush() {
        showViewAnimation(brushViewMagic)
        brushViewMagic.createBrush(bitmapOrigin!!)

    }

    private fun showPortrait() {
        showViewAnimation(portraitMagicView)
        portraitMagicView.setBitmapOrigin(bitmapOrigin!!)

    }

    private fun showHairColor() {
        showViewAnimation(hairColorView)
        hairColorView.setPath(bitmapOrigin!!)

    }

    private fun showTextSticker() {
        onlyTextMagicViewLayout.visibility = View.VISIBLE
        var vnBaseUrl = ""
        var vnUrlQuoteOnline = ""
        // The locale picks only the quote and text URLs. The font URLs are the same for every
        // locale.
        if (StickerAppUtils().isLocaleVn()) {
            vnBaseUrl = ConstantMagic.VN_BASE_URL
            vnUrlQuoteOnline = ConstantMagic.VN_URL_QUOTE_ONLINE
        } else {
            vnBaseUrl = ConstantMagic.EN_BASE_URL
            vnUrlQuoteOnline = ConstantMagic.EN_URL_QUOTE_ONLINE
        }
        onlyTextMagicViewRoot.setUrl(
            vnBaseUrl,
            vnUrlQuoteOnline,
            ConstantMagic.BASE_URL_FONT,
            ConstantMagic.URL_FONT_ONLINE,
            ConstantMagic.BASE_URL_FONT_ZIP,
            ConstantMagic.URL_FONT_ONLINE_ZIP
        )
        onlyTextMagicViewRoot.visibleTextBottomLayout(true)
        onlyTextMagicViewRoot.createView()
        // sizeAds is 50 unless changed. The text view gets 220 as its last argument and the
        // sticker view gets 230.
        onlyTextMagicViewRoot.setBitmapOrigin(bitmapOrigin!!, false, sizeAds, 220.0f)

    }

    private fun showSticker() {

        showViewAnimation(onlyStickerMagicViewLayout)

        onlyStickerMagicViewRoot.setUrl(
            ConstantMagic.BASE_URL_STICKER_TEXT,
            ConstantMagic.URL_STICKER_ONLINE_TEXT
        )
        onlyStickerMagicViewRoot.visibleStickerBottomLayout(true)
        onlyStickerMagicViewRoot.createView()
        onlyStickerMagicViewRoot.setBitmapOrigin(bitmapOrigin!!, false, sizeAds, 230.0f)
    }


    // The style transfer and cartoon views take the bitmap from the caller instead of
    // bitmapOrigin.
    internal fun showStyleTransfer(bitmap: Bitmap) {
        showViewAnimation(viewStyleTransferMagic)
        viewStyleTransferMagic.setBitmap(bitmap)
    }

    internal fun showCartoonView(bitmap: Bitmap) {
        showViewAnimation(cartoonViewMagic)
        cartoonViewMagic.setBitmap(bitmap)
    }

    private fun showPip() {
        showViewAnimation(pipMagicView)
        // The category and frame index are passed once and then reset, so they preselect only the
        // next opening of the pip view.
        pipMagicView.setDataStart(creativeFrameIndex, cateData)
        pipMagicView.setBitmap(bitmapOrigin!!)
        cateData = ""
        creativeFrameIndex = 0

    }

    private fun showSkinView() {
        showViewAnimation(spinKitView)
        // bitmapOrigin is passed as it is, possibly null, rather than asserted non-null.
        spinKitView.setBitmap(bitmapOrigin)

    }

    // Replaces bitmapOrigin with the flipped copy and refreshes the thumbnail. While bitmapOrigin
    // is null it stays null, but the thumbnail is still refreshed.
    private fun showFlipV() {
        bitmapOrigin = bitmapOrigin?.let { BitmapUtils.createFlippedBitmap(it, false, true) }

        updateThumbBeauty(true)

    }

    private fun showFilipH() {
        bitmapOrigin = bitmapOrigin?.let { BitmapUtils.createFlippedBitmap(it, true, false) }

        updateThumbBeauty(true)

    }

    // Each call turns the image another 90 degrees, so four calls bring it back to its starting
    // orientation.
    private fun showRotateBitmap() {
        bitmapOrigin = bitmapOrigin?.let { BitmapUtils.rotate(it, 90.0f) }
        updateThumbBeauty(true)
    }

    private fun showBeautyFilter() {
        // Both unlock flags come from InApp.isRemoveVideo().
        filterBeautyView?.unlockVideo(InApp.isRemoveVideo())
        filterBeautyView?.unlockVip(InApp.isRemoveVideo())

        showViewAnimation(filterBeautyView)

        // The filter view gets the image only when bitmapOrigin is set. Unlike the other show
        // methods, this one does not throw on null.
        bitmapOrigin?.let {
            filterBeautyView.setBitmapOrigin(
                it,
                cateData, creativeFrameIndex, ConstantMagic.URL_BEAUTY_FILTER,
                ConstantMagic.URL_PRAME_FILTER
            )
        }

        // Only cateData is reset here. creativeFrameIndex keeps its value until showPip resets it.
        cateData = ""

    }


    private fun listenerEffect() {
        effectViewMagic.callbackEffect(object : EffectViewMagic.EffectClickListener {
            override fun onClickSave(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onClose() {
                hideAllView { }
            }

            override fun onShowVip() {
                diaLogUnlockAds?.creative(resources.getString(R.string.text_tool_effect))!!.show()
            }

        })
    }

    private fun listenerOnlySticker() {
        onlyStickerMagicViewRoot.setMOnListenerOnlySticker(object : OnListenerOnlySticker {
            override fun onPickImage() {
                // actionPickImage is set before pickImages() runs, so the pick that follows is
                // tagged as a sticker pick.
                actionPickImage = "TYPE_BEAUTY_STICKER"
                pickImages()
            }

            override fun onShowDialogLock() {
                diaLogUnlockAds?.creative(resources.getString(R.string.text_tool_sticker))!!
                    .show()
            }

            override fun onClickApply(bitmap: Bitmap?) {
                // The apply callbacks assert the bitmap is non-null, so a null bitmap on apply
                // throws.
                updateBeauty(bitmap!!)
            }

            override fun onClickClose(bitmap: Bitmap?) {
                hideAllView { }
            }
        })
    }

    private fun listenerOnlyTextSticker() {
        onlyTextMagicViewRoot.setMOnListenerOnlySticker(object : OnListenerOnlySticker {
            // Image picking from the text tool does nothing.
            override fun onPickImage() {

            }

            override fun onShowDialogLock() {

                diaLogUnlockAds?.creative(resources.getString(R.string.text_tool_text))!!.show()
            }

            override fun onClickApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }

            override fun onClickClose(bitmap: Bitmap?) {
                hideAllView { }
            }
        })
    }

    private fun listenerBeautyFilter() {
        filterBeautyView.setFilterBeautyListen(object : FilterBeautyView.FilterBeautyListener {
            override fun onCloseFilter() {
                hideAllView { }
            }

            override fun onApplyFilter(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun showDialogLock() {
                diaLogUnlockAds?.creative(resources.getString(R.string.txt_Filter_photo))!!
                    .show()
            }
        })

    }

    private fun listenerSlim() {
        slimMagicView.setSlimListener(object :
            SlimMagicView.SlimListener {
            override fun onCloseTone() {
                hideAllView { }
            }

            override fun onApplyTone(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

    private fun listenerColorSplash() {
        colorSplashView.setColorSplashListener(object : ColorSplashView.ColorSplashListener {
            override fun onClose() {
                hideAllView { }
            }

            override fun onApply(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

    private fun listenerFocusMagic() {
        foFocusView.setMOnFocusViewListener(object : OnFocusViewListener {
            override fun onClickClose(bitmap: Bitmap?) {
                hideAllView { }
            }

            override fun onClickApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }
        })
    }


    private fun listenerBodyTone() {
        bodyTunerView.setOnBodyListener(object : BodyTunerListener {
            override fun onCloseBodyTuner() {
                hideAllView { }
            }

            override fun onApplyBodyTuner(bitmap: Bitmap) {
                // This is the only apply callback here that also calls hideAllView after
                // updateBeauty.
                updateBeauty(bitmap)
                hideAllView { }

            }
        })
    }

    private fun listenerPortrait() {
        portraitMagicView.setPortraitBeautyListen(object :
            PortraitMagicView.PortraitBeautyListener {
            override fun onClose() {
                hideAllView { }
            }

            override fun onApply(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

}
