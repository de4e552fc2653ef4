/*
 * Refreshes the item lists of whichever magic editing panels are showing once the activity's
 * unlock dialog closes. When invoked, it first dismisses the activity's unlock dialog, then looks
 * up each panel by ID and calls updateItemCate or updateItem only when that panel is VISIBLE, so
 * hidden panels are left untouched. The sticker and text panels are tested through their wrapping
 * layout but refreshed through their inner root view. Unlike the VIP and video variants, it does
 * not post to the UI thread, so it must itself be invoked on the UI thread because it reads and
 * updates views directly.
 */
package g3.editor.magic.beauty

import android.view.View
import android.widget.RelativeLayout

import com.example.libhaircolor.view.HairColorMagicView

import g3.editor.R
import g3.magic.module.doubleexposure.view.DoubleExposureView
import g3.magic.sky.module.ui.customview.MagicSkyView
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.cameraglitch.ui.activity.ImageGlitchView
import g3.module.creativeframemagic.ui.view.CreativeFrameMagicView
import g3.module.effect.view.EffectViewMagic
import g3.module.g3libfilter.ui.view.FilterBeautyView
import g3.module.libframemagic.ui.customview.FrameCustomView
import g3.module.libspiralmagic.ui.customview.SpiralCustomView
import g3.module.libstickermagic.ui.OnlyStickerMagicView
import g3.module.libstickermagic.ui.OnlyTextMagicView
import g3.module.pipframemagic.view.PipMagicView

/**
 * Holds the activity strongly, so an instance should not outlive the activity it refreshes.
 */
class DialogLockRefresh(private val activity: BeautyEditorActivity) : () -> Unit{
    override fun invoke() {
        // Dismissal happens before any panel refresh; when the activity holds no dialog this step
        // is skipped.
        if(activity.diaLogUnlockAds != null){
            activity.diaLogUnlockAds?.dismiss()
        }

        // Each check requires exactly View.VISIBLE, so INVISIBLE and GONE panels are skipped.
        // Every ID must exist in the activity's layout; otherwise reading visibility on the lookup
        // result throws.
        if (activity.findViewById<FilterBeautyView>(R.id.filterBeautyView).visibility == View.VISIBLE){
            activity.findViewById<FilterBeautyView>(R.id.filterBeautyView).updateItemCate()
        }
        if (activity.findViewById<EffectViewMagic>(R.id.effectViewMagic).visibility == View.VISIBLE){
            activity.findViewById<EffectViewMagic>(R.id.effectViewMagic).updateItemCate()
        }
        if (activity.findViewById<ImageGlitchView>(R.id.glitchViewMagic).visibility == View.VISIBLE){
            activity.findViewById<ImageGlitchView>(R.id.glitchViewMagic).updateItemCate()
        }
        if (activity.findViewById<HairColorMagicView>(R.id.hairColorView).visibility == View.VISIBLE){
            activity.findViewById<HairColorMagicView>(R.id.hairColorView).updateItemCate()
        }

        // Visibility comes from the container layout, but the refresh goes to the inner root view
        // and uses updateItem rather than updateItemCate.
        if (activity.findViewById<RelativeLayout>(R.id.onlyStickerMagicViewLayout).visibility == View.VISIBLE){
            activity.findViewById<OnlyStickerMagicView>(R.id.onlyStickerMagicViewRoot).updateItem()
        }

        // Same container-versus-root split as the sticker panel above.
        if (activity.findViewById<RelativeLayout>(R.id.onlyTextMagicViewLayout).visibility == View.VISIBLE){
            activity.findViewById<OnlyTextMagicView>(R.id.onlyTextMagicViewRoot).updateItem()
        }

        if (activity.findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView).visibility == View.VISIBLE){
            activity.findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView).updateItemCate()
        }

        if (activity.findViewById<SpiralCustomView>(R.id.mSpiralCustomView).visibility == View.VISIBLE){
            activity.findViewById<SpiralCustomView>(R.id.mSpiralCustomView).updateItemCate()
        }

        if (activity.findViewById<PipMagicView>(R.id.pipMagicView).visibility == View.VISIBLE){
            activity.findViewById<PipMagicView>(R.id.pipMagicView).updateItemCate()
        }

        if (activity.findViewById<FrameCustomView>(R.id.mFrameCustomView).visibility == View.VISIBLE){
            activity.findViewById<FrameCustomView>(R.id.mFrameCustomView).updateItemCate()
        }

        if (activity.findViewById<DoubleExposureView>(R.id.deDoubleExposureView).visibility == View.VISIBLE){
            activity.findViewById<DoubleExposureView>(R.id.deDoubleExposureView).updateItemCate()
        }

        if (activity.findViewById<MagicSkyView>(R.id.mSkyCustomView).visibility == View.VISIBLE){
            activity.findViewById<MagicSkyView>(R.id.mSkyCustomView).updateItemCate()
        }

        //background
        if (activity.findViewById<BGChangeMagicView>(R.id.viewBgChange).visibility == View.VISIBLE) {
            activity.findViewById<BGChangeMagicView>(R.id.viewBgChange).updateItem()
        }
    }
}
