package g3.editor.magic.beauty

import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import g3.editor.R
import g3.editor.magic.utils.ConstantMagic
import g3.editor.magic.utils.DrawImageView
import g3.magic.module.focus.view.FocusView
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.backgroundchanger.reskin.datacallback.IBgChangeDataCallback
import g3.module.creativeframemagic.ui.view.CreativeFrameMagicView
import g3.module.dripphoto.ui.DripMagicView
import g3.module.filtermodule.ui.customview.AdjustCustomView
import g3.module.libdispersioneffect.apputils.DispersionAppUtils
import g3.module.libdispersioneffect.ui.customview.DispersionCustomView
import g3.module.libframemagic.ui.customview.FrameCustomView
import g3.module.libspiralmagic.ui.customview.FocusBodyAndSkyView
import g3.module.sketch.SketchView
import g3.module.slimmagic.SlimMagicView
import g3.module.tonemagic.view.ToneView

// Beauty editor screen: shows the tool views and binds the source bitmap to them.
class BeautyEditorActivity : AppCompatActivity(), DrawImageView.ScaleImageListener {

    /**
     * Category passed once to the creative frame view and then reset to empty.
     */
    private var cateData = ""
    private var creativeFrameIndex = 0
    /**
     * Most show and goto methods read this with !!, so it must be set before any of them runs.
     * Only showCreativeFrame and showFocusMagicView skip the bitmap step when it is null.
     */
    var bitmapOrigin: Bitmap? = null
    private var displayMetrics: DisplayMetrics? = null


    private fun showFocusSpiral(bitmapFocus: Bitmap) {
        // The loading layout is hidden before the spiral view is shown and bound.
        findViewById<LinearLayout>(R.id.llViewLoadingBeauty).visibility = View.GONE
        findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomViewBeauty).visibility = View.VISIBLE
        findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomViewBeauty).setBitmapOrigin(
            bitmapOrigin!!,
            bitmapFocus
        )
        findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomViewBeauty).setKey("KEY_EDIT")
    }


    private fun showAdjust() {
        findViewById<View>(R.id.mAdjustCustomView).visibility = View.VISIBLE
        findViewById<AdjustCustomView>(R.id.mAdjustCustomView).setBitmapOrigin(bitmapOrigin!!)
    }

    private fun showTone() {
        showViewAnimation(findViewById<View>(R.id.toneView))
        findViewById<ToneView>(R.id.toneView).setBitmap(bitmapOrigin!!)
    }

    private fun showCreativeFrame() {
        showViewAnimation(findViewById<View>(R.id.creativeFrameMagicView))
        bitmapOrigin?.let {
            findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView).setBitmapOrigin(
                it
            )
        }
        findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView).setData(
            creativeFrameIndex,
            cateData
        )
        // The category is consumed once, so a later call without new data gets an empty category
        // instead of the previous one.
        cateData = ""
    }

    private fun showFocusMagicView() {
        showViewAnimation(findViewById<View>(R.id.foFocusView))
        findViewById<FocusView>(R.id.foFocusView).setUrl(
            ConstantMagic.BASE_URL_SHAPE,
            ConstantMagic.URL_SHAPE_ONLINE
        )
        bitmapOrigin?.let {
            findViewById<FocusView>(R.id.foFocusView).createView(it)
        }
    }

    /**
     * The five showBackground methods share one view and differ only in the category ordinal
     * passed before the bitmap.
     */
    private fun showBackgroundView() {
        showViewAnimation(findViewById<View>(R.id.viewBgChange))
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setCateWillShowIndex(
            BGChangeTypeCate.TYPE_BACKGROUND.ordinal
        )
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setBitmap(bitmapOrigin!!)
    }

    private fun showBackgroundBlur() {
        showViewAnimation(findViewById<View>(R.id.viewBgChange))
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setCateWillShowIndex(
            BGChangeTypeCate.TYPE_BLUR.ordinal
        )
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setBitmap(bitmapOrigin!!)
    }

    private fun showBackgroundEmoji() {
        showViewAnimation(findViewById<View>(R.id.viewBgChange))
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setCateWillShowIndex(
            BGChangeTypeCate.TYPE_EMOJI.ordinal
        )
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setBitmap(bitmapOrigin!!)
    }

    private fun showBackgroundEffect() {
        showViewAnimation(findViewById<View>(R.id.viewBgChange))
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setCateWillShowIndex(
            BGChangeTypeCate.TYPE_EFFECT.ordinal
        )
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setBitmap(bitmapOrigin!!)
    }

    private fun showBackgroundColor() {
        showViewAnimation(findViewById<View>(R.id.viewBgChange))
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setCateWillShowIndex(
            BGChangeTypeCate.TYPE_COLOR.ordinal
        )
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setBitmap(bitmapOrigin!!)
    }

    private fun gotoItemForChangeBG(index: Int, nameCate: String) {
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setCateWillShowIndex(
            BGChangeTypeCate.TYPE_BACKGROUND.ordinal
        )
        showViewAnimation(findViewById<View>(R.id.viewBgChange))
        // The data callback is set on the BGChangeMagicView class, not on this view instance, so
        // the last goto call decides which handler runs. It is cleared first, then replaced.
        BGChangeMagicView.setDataCallback(null)
        // The callback is in place before setBitmap below, so it already exists if setBitmap leads
        // to the activation.
        BGChangeMagicView.setDataCallback(object : IBgChangeDataCallback {
            override fun onBgChangeActive() {
                findViewById<BGChangeMagicView>(R.id.viewBgChange).setSelectCate(
                    nameCate,
                    BGChangeTypeCate.TYPE_BACKGROUND.ordinal
                )
            }
        })

        findViewById<BGChangeMagicView>(R.id.viewBgChange).setBitmap(bitmapOrigin!!)
    }

    private fun gotoItemForSingleColor(index: Int) {
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setCateWillShowIndex(
            BGChangeTypeCate.TYPE_COLOR.ordinal
        )
        showViewAnimation(findViewById<View>(R.id.viewBgChange))
        BGChangeMagicView.setDataCallback(object : IBgChangeDataCallback {
            override fun onColorActive() {
                // The ?. call means a null lookup when the callback fires skips the jump instead
                // of throwing.
                findViewById<BGChangeMagicView>(R.id.viewBgChange)?.gotoDetailScreenWithIndex(
                    index,
                    "SINGLE_COLOR"
                )
            }
        })

        findViewById<BGChangeMagicView>(R.id.viewBgChange).setBitmap(bitmapOrigin!!)
    }

    private fun gotoItemForEmoji(index: Int) {
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setCateWillShowIndex(
            BGChangeTypeCate.TYPE_EMOJI.ordinal
        )
        showViewAnimation(findViewById<View>(R.id.viewBgChange))
        BGChangeMagicView.setDataCallback(object : IBgChangeDataCallback {
            override fun onEmojiActive() {
                // The caller's index is one higher than the detail index the emoji screen expects;
                // index 3 opens entry 2, and index 0 would pass -1.
                findViewById<BGChangeMagicView>(R.id.viewBgChange)?.gotoDetailScreenWithIndex(
                    index - 1,
                    BGChangeTypeCate.TYPE_EMOJI.toString()
                )
            }
        })

        findViewById<BGChangeMagicView>(R.id.viewBgChange).setBitmap(bitmapOrigin!!)
    }

    private fun gotoItemForGradientColor(index: Int) {
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setCateWillShowIndex(
            BGChangeTypeCate.TYPE_COLOR.ordinal
        )
        showViewAnimation(findViewById<View>(R.id.viewBgChange))
        BGChangeMagicView.setDataCallback(object : IBgChangeDataCallback {
            override fun onColorActive() {
                findViewById<BGChangeMagicView>(R.id.viewBgChange)?.gotoDetailScreenWithIndex(
                    index,
                    "GRADIENT_COLOR"
                )
            }
        })

        findViewById<BGChangeMagicView>(R.id.viewBgChange).setBitmap(bitmapOrigin!!)
    }

    private fun showSketchMagic() {
        showViewAnimation(findViewById<View>(R.id.sketchViewMagic))
        findViewById<SketchView>(R.id.sketchViewMagic).setBitmap(bitmapOrigin!!)
    }

    private fun showFrame() {
        showViewAnimation(findViewById<View>(R.id.mFrameCustomView))
        findViewById<FrameCustomView>(R.id.mFrameCustomView).setUrlFrame(
            ConstantMagic.BASE_URL_FRAME,
            ConstantMagic.URL_FRAME_ONLINE
        )
        // This needs both bitmapOrigin and displayMetrics to be set; either one null throws a
        // NullPointerException.
        findViewById<FrameCustomView>(R.id.mFrameCustomView).setBitmapOrigin(
            bitmapOrigin!!,
            displayMetrics!!.widthPixels,
            (displayMetrics!!.heightPixels - DispersionAppUtils().dpToPx(200f, this)).toInt()
        )
    }

    private fun showDrip() {
        showViewAnimation(findViewById<View>(R.id.dripMagicView))
        findViewById<DripMagicView>(R.id.dripMagicView).setBitmap(bitmapOrigin!!)
    }

    private fun showSlimMagic() {
        showViewAnimation(findViewById<View>(R.id.slimMagicView))
        findViewById<SlimMagicView>(R.id.slimMagicView).setBitmap(bitmapOrigin!!)
    }

    private fun showDispersion() {
        showViewAnimation(findViewById<View>(R.id.mDispersionCustomView))
        findViewById<DispersionCustomView>(R.id.mDispersionCustomView).initViewDispersion(
            bitmapOrigin!!,
            ConstantMagic.BASE_URL_DISPERSIOM,
            ConstantMagic.URL_DISPERSION_ONLINE
        )
    }

    private fun updateBeauty(bitmap: Bitmap) {
        showLoading()
        // The new bitmap replaces the source used by every tool view opened after this.
        bitmapOrigin = bitmap
        updateThumbBeauty(true)
        hideAllView { }
        hideDelayLoading()
        findViewById<ImageView>(R.id.imgMaskLogo).requestLayout()
    }

}
