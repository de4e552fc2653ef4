package g3.editor.magic.beauty

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.libhaircolor.view.HairColorMagicView
import com.xinlan.imageeditlibrary.editimage.view.SkinView
import g3.editor.R
import g3.editor.cartoonmagic.CartoonViewMagic
import g3.editor.magic.adapter.ItemMagicAdapter
import g3.editor.magic.data.config.ConfigBeauty
import g3.editor.magic.data.entities.DataBeauty
import g3.editor.magic.data.entities.ItemKey
import g3.editor.magic.utils.DrawImageView
import g3.magic.module.doubleexposure.view.DoubleExposureView
import g3.magic.module.focus.view.FocusView
import g3.magic.sky.module.ui.customview.MagicSkyView
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.bodytunermagic.BodyTunerView
import g3.module.brush.ui.view.BrushViewMagic
import g3.module.cameraglitch.ui.activity.ImageGlitchView
import g3.module.cartoonmodule.StyleTransferMagicView
import g3.module.colorsplash.ui.ColorSplashView
import g3.module.creativeframemagic.ui.view.CreativeFrameMagicView
import g3.module.cropmagic.ui.view.CropMagicCartoonView
import g3.module.cropmagic.ui.view.CropMagicView
import g3.module.dripphoto.ui.DripMagicView
import g3.module.effect.view.EffectViewMagic
import g3.module.filtermodule.ui.customview.AdjustCustomView
import g3.module.g3libfilter.ui.view.FilterBeautyView
import g3.module.libdispersioneffect.ui.customview.DispersionCustomView
import g3.module.libframemagic.ui.customview.FrameCustomView
import g3.module.libpotrait.ui.view.PortraitMagicView
import g3.module.libspiralmagic.ui.customview.FocusBodyAndSkyView
import g3.module.libspiralmagic.ui.customview.SpiralCustomView
import g3.module.libstickermagic.ui.OnlyStickerMagicView
import g3.module.libstickermagic.ui.OnlyTextMagicView
import g3.module.mirror.ui.MirrorMagicView
import g3.module.pipframemagic.view.PipMagicView
import g3.module.sketch.SketchView
import g3.module.slimmagic.SlimMagicView
import g3.module.tonemagic.view.ToneView

/**
 * Hosts every editing tool as a view in one layout. Each tool is shown or hidden only by toggling
 * its visibility.
 */
class BeautyEditorActivity : AppCompatActivity(), DrawImageView.ScaleImageListener {

    /**
     * While this is null, backing out of the creative frame tool closes the whole activity instead
     * of just hiding the tool.
     */
    private var bitmapOrigin: Bitmap? = null
    private lateinit var itemMagicAdapter: ItemMagicAdapter
    private var configBeauty: ConfigBeauty = ConfigBeauty()
    private var listItemBeauty = ArrayList<DataBeauty>()

    private fun listenerItem(item: DataBeauty) {

        Log.d("scsdcscswdcs", "Click tool: ${item.key}")

        // Only CROP opens a tool here. Any other key is ignored.
        when (item.key) {

            ItemKey.CROP -> {
                findViewById<CropMagicView>(R.id.viewCropImage).visibility = View.VISIBLE
                // The listener is attached before the view is sized and given its bitmap. Applying
                // and dismissing both just hide the crop panel.
                findViewById<CropMagicView>(R.id.viewCropImage).setCropChangeListener(object :
                    CropMagicView.CropChangeListener {
                    override fun onCropDismiss() {
                        findViewById<CropMagicView>(R.id.viewCropImage).visibility = View.GONE
                    }

                    override fun onCropApply(bitmap: Bitmap) {
                        findViewById<CropMagicView>(R.id.viewCropImage).visibility = View.GONE
                    }
                })
                // Sizes the crop overlay to the image as currently displayed in imageEdit, not to
                // the bitmap's own pixel size.
                findViewById<CropMagicView>(R.id.viewCropImage).initView(
                    findViewById<DrawImageView>(R.id.imageEdit).getImageCurrentWidth(),
                    findViewById<DrawImageView>(R.id.imageEdit).getImageCurrentHeight()
                )
                // Throws if the cartoon view has no bitmapEdit yet, so a bitmap must already be
                // loaded there before CROP is tapped.
                findViewById<CropMagicView>(R.id.viewCropImage).setBitmapSource(
                    findViewById<CartoonViewMagic>(R.id.cartoonViewMagic).bitmapEdit!!,
                    lifecycle
                )

            }

            else -> Unit
        }
    }


    // Closes the first open tool view; reports whether one was handled.
    private fun hideAllView(isBackTask: (Boolean) -> Unit) {
        // Branches are checked in this order, and only the first visible tool is closed per call.
        // This view hides itself and reports only once backFilter runs its callback, so the result
        // may arrive later, not during this call.
        if (findViewById<FilterBeautyView>(R.id.filterBeautyView).visibility == VISIBLE) {
            findViewById<FilterBeautyView>(R.id.filterBeautyView).backFilter {
                findViewById<FilterBeautyView>(R.id.filterBeautyView).visibility = GONE
                isBackTask(true)
            }
        } else if (findViewById<BodyTunerView>(R.id.bodyTunerView).visibility == VISIBLE) {
            findViewById<BodyTunerView>(R.id.bodyTunerView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<FocusView>(R.id.foFocusView).visibility == VISIBLE) {
            findViewById<FocusView>(R.id.foFocusView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<CartoonViewMagic>(R.id.cartoonViewMagic).visibility == VISIBLE) {
            findViewById<CartoonViewMagic>(R.id.cartoonViewMagic).visibility = GONE
            isBackTask(true)
        } else if (findViewById<SkinView>(R.id.spinKitView).visibility == VISIBLE) {
            findViewById<SkinView>(R.id.spinKitView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<HairColorMagicView>(R.id.hairColorView).visibility == VISIBLE) {
            findViewById<HairColorMagicView>(R.id.hairColorView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<BrushViewMagic>(R.id.brushViewMagic).visibility == VISIBLE) {
            findViewById<BrushViewMagic>(R.id.brushViewMagic).visibility = GONE
            isBackTask(true)
        } else if (findViewById<PortraitMagicView>(R.id.portraitMagicView).visibility == VISIBLE) {
            findViewById<PortraitMagicView>(R.id.portraitMagicView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<DispersionCustomView>(R.id.mDispersionCustomView).visibility == VISIBLE) {
            findViewById<DispersionCustomView>(R.id.mDispersionCustomView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<DripMagicView>(R.id.dripMagicView).visibility == VISIBLE) {
            findViewById<DripMagicView>(R.id.dripMagicView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<CropMagicView>(R.id.viewCropImage).visibility == VISIBLE) {
            findViewById<CropMagicView>(R.id.viewCropImage).visibility = GONE
            isBackTask(true)
        } else if (findViewById<FrameCustomView>(R.id.mFrameCustomView).visibility == VISIBLE) {
            findViewById<FrameCustomView>(R.id.mFrameCustomView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView).visibility == VISIBLE) {
            // The outcome depends on bitmapOrigin. If it is null, the activity finishes and
            // isBackTask is never called. Otherwise the view hides and reports true, after
            // backMagic's callback.
            findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView).backMagic {
                if (bitmapOrigin == null) {
                    finish()
                } else {
                    findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView).visibility =
                        GONE
                    isBackTask(true)
                }
            }
        } else if (findViewById<DispersionCustomView>(R.id.mDispersionCustomView).visibility == VISIBLE) {
            findViewById<DispersionCustomView>(R.id.mDispersionCustomView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<AdjustCustomView>(R.id.mAdjustCustomView).visibility == VISIBLE) {
            findViewById<AdjustCustomView>(R.id.mAdjustCustomView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<FrameCustomView>(R.id.mFrameCustomView).visibility == VISIBLE) {
            findViewById<FrameCustomView>(R.id.mFrameCustomView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<SpiralCustomView>(R.id.mSpiralCustomView).visibility == VISIBLE) {
            findViewById<SpiralCustomView>(R.id.mSpiralCustomView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomViewBeauty).visibility == VISIBLE) {
            findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomViewBeauty).visibility = GONE
            isBackTask(true)
        } else if (findViewById<MirrorMagicView>(R.id.viewMirrorMagic).visibility == VISIBLE) {
            findViewById<MirrorMagicView>(R.id.viewMirrorMagic).visibility = GONE
            isBackTask(true)
        } else if (findViewById<BGChangeMagicView>(R.id.viewBgChange).visibility == VISIBLE) {
            findViewById<BGChangeMagicView>(R.id.viewBgChange).visibility = GONE
            isBackTask(true)
        } else if (findViewById<DoubleExposureView>(R.id.deDoubleExposureView).visibility == VISIBLE) {
            // Hiding and reporting are deferred until backDoubleEx invokes its callback.
            findViewById<DoubleExposureView>(R.id.deDoubleExposureView).backDoubleEx {
                findViewById<DoubleExposureView>(R.id.deDoubleExposureView).visibility = GONE
                isBackTask(true)
            }
        } else if (findViewById<EffectViewMagic>(R.id.effectViewMagic).visibility == VISIBLE) {
            findViewById<EffectViewMagic>(R.id.effectViewMagic).visibility = GONE
            isBackTask(true)
        } else if (findViewById<ToneView>(R.id.toneView).visibility == VISIBLE) {
            findViewById<ToneView>(R.id.toneView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<ImageGlitchView>(R.id.glitchViewMagic).visibility == VISIBLE) {
            findViewById<ImageGlitchView>(R.id.glitchViewMagic).visibility = GONE
            isBackTask(true)
        } else if (findViewById<SketchView>(R.id.sketchViewMagic).visibility == VISIBLE) {
            findViewById<SketchView>(R.id.sketchViewMagic).visibility = GONE
            isBackTask(true)
        } else if (findViewById<StyleTransferMagicView>(R.id.viewStyleTransferMagic).visibility == VISIBLE) {
            // Hiding and reporting are deferred until backStyle invokes its callback.
            findViewById<StyleTransferMagicView>(R.id.viewStyleTransferMagic).backStyle {
                findViewById<StyleTransferMagicView>(R.id.viewStyleTransferMagic).visibility = GONE
                isBackTask(true)
            }
        } else if (findViewById<CropMagicCartoonView>(R.id.cropCartoonView).visibility == VISIBLE) {
            findViewById<CropMagicCartoonView>(R.id.cropCartoonView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<PipMagicView>(R.id.pipMagicView).visibility == VISIBLE) {
            findViewById<PipMagicView>(R.id.pipMagicView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<MagicSkyView>(R.id.mSkyCustomView).visibility == VISIBLE) {
            // When checkViewVisible returns true, the sky view stays open and isBackTask is not
            // called at all. Callers cannot assume the callback always fires.
            if (!findViewById<MagicSkyView>(R.id.mSkyCustomView).checkViewVisible()) {
                findViewById<MagicSkyView>(R.id.mSkyCustomView).visibility = GONE
                isBackTask(true)
            }
        } else if (findViewById<SlimMagicView>(R.id.slimMagicView).visibility == VISIBLE) {
            findViewById<SlimMagicView>(R.id.slimMagicView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<RelativeLayout>(R.id.onlyStickerMagicViewLayout).visibility == VISIBLE) {
            // When checkBehavior returns true, the sticker layout stays visible and no result is
            // reported.
            if (!findViewById<OnlyStickerMagicView>(R.id.onlyStickerMagicViewRoot).checkBehavior()) {
                findViewById<RelativeLayout>(R.id.onlyStickerMagicViewLayout).visibility = GONE
                isBackTask(true)
            }
        } else if (findViewById<RelativeLayout>(R.id.onlyTextMagicViewLayout).visibility == VISIBLE) {
            // When checkVisible returns true, the text layout stays visible and no result is
            // reported.
            if (!findViewById<OnlyTextMagicView>(R.id.onlyTextMagicViewRoot).checkVisible()) {
                findViewById<RelativeLayout>(R.id.onlyTextMagicViewLayout).visibility = GONE
                isBackTask(true)
            }
        } else if (findViewById<ColorSplashView>(R.id.colorSplashView).visibility == VISIBLE) {
            findViewById<ColorSplashView>(R.id.colorSplashView).visibility = GONE
            isBackTask(true)
        } else {
            // Reports false only when none of the listed tools is visible, so the caller can
            // handle the back action itself.
            isBackTask(false)
        }
    }

    private fun initItemAdapter() {
        // Clearing first keeps repeated calls from appending a second copy of the beauty items.
        listItemBeauty.clear()
        listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_BEAUTY))
        // The position argument is ignored, and a tap is routed by the item's key alone.
        itemMagicAdapter = ItemMagicAdapter(listItemBeauty) { item, _ ->
            listenerItem(item)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        // Tool items scroll horizontally in a single row.
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.rcViewItem).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rcViewItem).adapter = itemMagicAdapter
    }
}
