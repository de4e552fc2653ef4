package g3.editor.magic.beauty

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import g3.editor.R
import g3.editor.magic.utils.DrawImageView
import g3.magic.module.doubleexposure.view.DoubleExposureView
import g3.magic.sky.module.appinterface.MGSOnListenerActionMagicSky
import g3.magic.sky.module.ui.customview.MagicSkyView
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.backgroundchanger.reskin.callback.IBgChangeCallback
import g3.module.cameraglitch.ui.activity.ImageGlitchView
import g3.module.creativeframemagic.ui.view.CreativeFrameMagicView
import g3.module.cropmagic.ui.listener.ICropListenner
import g3.module.cropmagic.ui.view.CropMagicView
import g3.module.dialogmagic.unlock.DiaLogUnlockAds
import g3.module.dripphoto.ui.DripMagicView
import g3.module.filtermodule.appinterface.OnListenerAdjustView
import g3.module.filtermodule.ui.customview.AdjustCustomView
import g3.module.libdispersioneffect.ui.customview.DispersionCustomView
import g3.module.libdispersioneffect.ui.customview.OnListenerApplyDispersion
import g3.module.libframemagic.appinterface.OnListenerFrameView
import g3.module.libframemagic.ui.customview.FrameCustomView
import g3.module.libspiralmagic.appinterface.OnListenerApplySpiralFocus
import g3.module.libspiralmagic.appinterface.OnListenerSpiral
import g3.module.libspiralmagic.ui.customview.FocusBodyAndSkyView
import g3.module.libspiralmagic.ui.customview.SpiralCustomView
import g3.module.mirror.callback.IMirrorListener
import g3.module.mirror.ui.MirrorMagicView
import g3.module.pipframemagic.view.PipMagicView
import g3.module.tonemagic.view.ToneView

/**
 * Hosts the magic tool panels and wires each panel's listener. Apply callbacks either pass the
 * result to updateBeauty or replace bitmapOrigin directly, and close callbacks call hideAllView.
 */
class BeautyEditorActivity : AppCompatActivity(), DrawImageView.ScaleImageListener {
    private var diaLogUnlockAds: DiaLogUnlockAds? = null
    private var actionPickImage: String = ""
    /**
     * Current working image. The spiral and sky tools overwrite it directly, and the spiral focus
     * path requires it to be non-null.
     */
    var bitmapOrigin: Bitmap? = null

    private fun listenerGlitch() {
        // Glitch
        findViewById<ImageGlitchView>(R.id.glitchViewMagic).apply {
            setImageGlitchListener(object : ImageGlitchView.GlitchListener {
                override fun saveBitmap(bitmap: Bitmap) {
                    // Only this tool posts updateBeauty to the UI thread, so the save callback can
                    // arrive off the main thread without touching views from it.
                    runOnUiThread {
                        updateBeauty(bitmap)
                    }
                }

                override fun closeGlitch() {
                    hideAllView { }
                }

                override fun onShowDialog() {
                    // getDiaLogUnlockAds() must return non-null here, because a null result passes
                    // through the safe call and then throws at !!. The same holds for every unlock
                    // dialog below.
                    getDiaLogUnlockAds()?.creative(this@BeautyEditorActivity.resources.getString(R.string.string_glitch))!!
                        .show()
                }
            })
        }
    }

    private fun listenerDoubleEx() {
        // double exposure
        findViewById<DoubleExposureView>(R.id.deDoubleExposureView).setDoubleExposureViewListener(
            object : DoubleExposureView.DoubleExposureViewListener {
                override fun onClickBack() {
                    hideAllView { }
                }

                override fun onShowDialogLock() {
                    getDiaLogUnlockAds()?.creative(resources.getString(R.string.double_nexposure))!!
                        .show()
                }

                override fun onClickApply(bitmap: Bitmap?) {
                    // A null result throws here and is never applied.
                    updateBeauty(bitmap!!)
                }
            })
    }

    private fun listenerTone() {
        // tone
        findViewById<ToneView>(R.id.toneView).setToneListener(object : ToneView.ToneListener {
            override fun onCloseTone() {
                hideAllView { }
            }

            override fun onApplyTone(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

        })
    }

    private fun listenerBackground() {
        // background
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setBGChangeListener(object :
            IBgChangeCallback {
            override fun onClose() {
                hideAllView { }
            }

            override fun onApplySingleColor(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onApplyGradientColor(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onApplyEmoji(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onApplyBGChange(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onApplyBlur(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onApplyEffect(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun showDialogLock() {
                getDiaLogUnlockAds()?.creative(resources.getString(R.string.changer_nbackground))!!
                    .show()
            }
        })
    }

    private fun listenerFrameMagic() {
        //frame magic
        findViewById<FrameCustomView>(R.id.mFrameCustomView).setListener(object :
            OnListenerFrameView {
            override fun onClickCancel() {
                hideAllView { }
            }

            override fun onClickApply(bitmap: Bitmap?) {
                // A null result throws here, as in the double exposure apply.
                updateBeauty(bitmap!!)
            }

            override fun onShowDialogLock() {
                getDiaLogUnlockAds()?.creative(resources.getString(R.string.text_tool_frames))!!
                    .show()
            }
        })
    }

    private fun listenerSpiralFocus() {
        //spiral focus
        findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomViewBeauty).setListener(object :
            OnListenerApplySpiralFocus {
            override fun onClickCancel() {
                hideAllView { }
            }

            override fun onClickApply(bitmap: Bitmap?, keyFocus: String) {
                // Only the KEY_EDIT key is handled, and any other key leaves both panels as they
                // are.
                if (keyFocus == "KEY_EDIT") {
                    findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomViewBeauty).visibility =
                        View.GONE
                    // If the spiral panel is already open, it receives the focus mask and the
                    // original image in place. Otherwise it is made visible first and then set up
                    // through showSpiral.
                    if (findViewById<SpiralCustomView>(R.id.mSpiralCustomView).visibility == View.VISIBLE) {
                        findViewById<SpiralCustomView>(R.id.mSpiralCustomView).setBitmapFocus(
                            bitmap!!,
                            bitmapOrigin!!
                        )
                    } else {
                        findViewById<SpiralCustomView>(R.id.mSpiralCustomView).visibility =
                            View.VISIBLE
                        showSpiral(bitmap!!, bitmapOrigin!!)
                    }
                }
            }
        })
    }

    private fun listenerSpiral() {
        // Spiral
        findViewById<SpiralCustomView>(R.id.mSpiralCustomView).setListener(object :
            OnListenerSpiral {
            override fun onClickApply(bitmap: Bitmap?) {
                // A null result keeps the current image, but the panel still closes below.
                if (bitmap != null) {
                    // The result becomes the new origin directly instead of going through
                    // updateBeauty, so the thumbnail is refreshed by hand.
                    this@BeautyEditorActivity.bitmapOrigin = bitmap
                    updateThumbBeauty(true)
                }
                hideAllView { }
            }

            override fun onClickCancel() {
                hideAllView { }
            }

            override fun onShowDialogLock() {
                getDiaLogUnlockAds()?.creative(resources.getString(R.string.text_tool_spiral))!!
                    .show()
            }

            override fun onClickFocus(bitmap: Bitmap?) {
                // A null bitmap throws here before the focus panel opens.
                showSpiralFocus(bitmap!!, true)
            }
        })
    }

    private fun listenerAdjustMagic() {
        //adjust magic
        findViewById<AdjustCustomView>(R.id.mAdjustCustomView).setOnListenerAdjust(object :
            OnListenerAdjustView {
            override fun onClickCancel() {
                hideAllView { }
            }

            override fun onClickApply(bitmap: Bitmap?) {
                // The !! here means a null bitmap throws before updateBeauty is reached.
                Log.d("LOC_VP_AD", "bitmap=" + bitmap!!.width)
                Log.d("LOC_VP_AD", "bitmap=" + bitmap.height)
                updateBeauty(bitmap)
            }

        })
    }

    private fun listenerCreativeFrame() {
        //creative frame
        findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView)
            .setCreativeFrameListener(object : CreativeFrameMagicView.CreativeFrameListener {
                override fun onPickImage() {
                    // Tags which tool asked for an image, and it must be set before pickImages()
                    // starts the pick.
                    this@BeautyEditorActivity.actionPickImage = "CATE_CREATIVE_FRAME"
                    pickImages()
                }

                override fun onCloseView() {
                    // Closing with no image loaded ends the activity. hideAllView still runs
                    // afterwards, because finish() does not return early.
                    if (this@BeautyEditorActivity.bitmapOrigin == null) {
                        finish()
                    }
                    hideAllView { }
                }

                override fun onShowDialogUnlock() {
                    getDiaLogUnlockAds()?.creative(resources.getString(R.string.txt_tool_magic))!!
                        .show()
                }
                override fun onApplyFrame(bitmap: Bitmap) {
                    updateBeauty(bitmap)
                }

            })
    }

    private fun listenerMirror() {
        //mirror
        findViewById<MirrorMagicView>(R.id.viewMirrorMagic).setMirrorListener(object :
            IMirrorListener {
            override fun onCloseClick() {
                hideAllView { }
            }

            override fun onApplyClick(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

        })
    }

    private fun listenerCrop() {
        // crop
        findViewById<CropMagicView>(R.id.viewCropImage).setCropListener(object : ICropListenner {
            override fun onApplyCrop(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onClose() {
                hideAllView { }
            }

        })
    }

    private fun listenerDispersionMagic() {

        // dispersion custom view
        findViewById<DispersionCustomView>(R.id.mDispersionCustomView).setListenerCancelAndApply(
            object : OnListenerApplyDispersion {
                override fun onClickCancel() {
                    hideAllView { }
                }

                override fun onClickApply(bitmap: Bitmap?) {
                    // When the panel returns no bitmap, the current origin is re-applied. If there
                    // is no origin either, nothing happens.
                    if (bitmap != null) {
                        updateBeauty(bitmap)
                    } else {
                        bitmapOrigin?.let { updateBeauty(it) }
                    }

                }
            })
    }

    private fun listenerDrip() {
        findViewById<DripMagicView>(R.id.dripMagicView).setDripListener(object :
            DripMagicView.DripListener {
            override fun onSaveDrip(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onCloseDrip() {
                hideAllView { }
            }
        })
    }

    private fun listenerPip() {
        findViewById<PipMagicView>(R.id.pipMagicView).setPipListener(object :
            PipMagicView.PipListener {
            override fun onClose() {
                hideAllView { }
            }

            override fun onApply(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onChangePip() {
                // Tags the pick as a PIP image change and is set before pickImages() for the same
                // reason as the creative frame tag.
                this@BeautyEditorActivity.actionPickImage = "TYPE_BEAUTY_PIP"
                pickImages()
            }

            override fun onShowDialogUnlock() {
                getDiaLogUnlockAds()?.creative(resources.getString(R.string.txt_features_pip))!!
                    .show()
            }
        })
    }

    private fun listenerSky() {
        findViewById<MagicSkyView>(R.id.mSkyCustomView).setMOnListenerActionMagicSky(object :
            MGSOnListenerActionMagicSky {
            override fun onClickCancel() {
                hideAllView { }
            }

            override fun onClickApply(bitmap: Bitmap?) {
                // This assignment has no null check, so a null result clears bitmapOrigin before
                // the thumbnail refresh.
                bitmapOrigin = bitmap
                updateThumbBeauty(true)
                hideAllView { }
            }

            override fun onShowDialogLock() {
                // Runs the interface's default handling before showing the unlock dialog.
                super.onShowDialogLock()
                getDiaLogUnlockAds()?.creative(resources.getString(R.string.text_tool_sky))!!.show()
            }
        })
    }
}
