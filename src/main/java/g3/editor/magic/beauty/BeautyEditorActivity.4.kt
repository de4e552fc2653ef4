package g3.editor.magic.beauty

import android.graphics.Bitmap
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import g3.editor.R
import g3.editor.magic.data.config.ConfigBeauty
import g3.editor.magic.data.entities.DataBeauty
import g3.editor.magic.utils.ConstantMagic
import g3.editor.magic.utils.DrawImageView
import g3.magic.module.doubleexposure.view.DoubleExposureView
import g3.magic.sky.module.ui.customview.MagicSkyView
import g3.module.bodytunermagic.BodyTunerView
import g3.module.cameraglitch.ui.activity.ImageGlitchView
import g3.module.colorsplash.ui.ColorSplashView
import g3.module.cropmagic.ui.view.CropMagicCartoonView
import g3.module.dialogmagic.FindImage
import g3.module.effect.view.EffectViewMagic
import g3.module.libspiralmagic.ui.customview.SpiralCustomView
import g3.module.mirror.ui.MirrorMagicView

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * Hosts the magic editor panels and opens one per tapped item. bitmapOrigin must be assigned
 * before most items run, because their handlers dereference it with !! and throw on null.
 */
class BeautyEditorActivity : AppCompatActivity(), DrawImageView.ScaleImageListener {
    private var cateData = ""
    private var creativeFrameIndex = 0
    private var typeCropCartoon = ""
    private var configBeauty = ConfigBeauty()
    var bitmapOrigin: Bitmap? = null


    private var durationShowView: Long = 500


    private fun listenerItem(dataBeauty: DataBeauty) {
        // Each numbered callback maps one item to a panel. Items 5 and 6 open the same crop view
        // and differ only in the typeCropCartoon value stored first. Item 13 shows loading, then
        // continues through the SDK callback into showSpiralFocus with isAddCutBtnBody false.
        configBeauty.onItemClick(
            dataBeauty,
            listenerItem1 = {
                showBeautyFilter()
            },
            listenerItem2 = {
                showEffectMagic()
            },
            listenerItem3 = {
                showGlitchMagic()
            }, listenerItem4 = {
                showSketchMagic()
            }, listenerItem5 = {
                typeCropCartoon = "CROP_STYLE"
                showCropTensorflow()
            }, listenerItem6 = {
                typeCropCartoon = "CROP_CARTOON"
                showCropTensorflow()
            }, listenerItem7 = {
                showSkinView()
            }, listenerItem8 = {
                showHairColor()
            }, listenerItem9 = {

            }, listenerItem10 = {

            }, listenerItem11 = {
                showSticker()
            }, listenerItem12 = {
                showTextSticker()
            }, listenerItem13 = {
                showLoading()
                // The SDK hands back the cut-out body bitmap
                CutBodySDK(
                    this
                ) { bitmapCut ->
                    showSpiralFocus(bitmapCut, false)
                }.onCreate(bitmapOrigin!!)
            }, listenerItem14 = {
                showFrame()
            }, listenerItem15 = {
                showBrush()
            }, listenerItem16 = {
                showCreativeFrame()
            }, listenerItem17 = {
                showPip()
            }, listenerItem18 = {
                showMirror()
            }, listenerItem19 = {
                showPortrait()
            }, listenerItem20 = {
                showDrip()
            }, listenerItem21 = {
                showDoubleEx()
            }, listenerItem22 = {
                showDispersion()
            }, listenerItem23 = {
                showBackgroundView()
            }, listenerItem24 = {
                showSkyMagic(bitmapOrigin!!)
            }, listenerItem25 = {
                showFocusMagicView()
            }, listenerItem26 = {
                showColorSplash()
            }, listenerItem27 = {
                showCropView()
            }, listenerItem28 = {

            }, listenerItem29 = {
                showAdjust()
            }, listenerItem30 = {
                showRotateBitmap()
            }, listenerItem31 = {
                showFilipH()
            }, listenerItem32 = {
                showFlipV()
            }, listenerItem33 = {

            }, listenerItem34 = {

            }, listenerItem35 = {
                showSlimMagic()
            }, listenerItem36 = {
                showTone()
            }, listenerItem37 = {

            }, listenerItem38 = {

            }, listenerItem39 = {
                showBodyTone()
            }, listenerItem40 = {
                durationShowView = 500
            })
    }


    private fun showBodyTone() {
        showViewAnimation(findViewById<BodyTunerView>(R.id.bodyTunerView))
        // Unlike the other panels, this one receives bitmapOrigin without a non-null assertion, so
        // it may be handed null.
        findViewById<BodyTunerView>(R.id.bodyTunerView).setBitmap(bitmapOrigin)
    }

    /**
     * The parameter shadows the property of the same name; the caller passes the property after a
     * non-null assertion.
     */
    private fun showSkyMagic(bitmapOrigin: Bitmap) {
        showViewAnimation(findViewById<MagicSkyView>(R.id.mSkyCustomView))
        findViewById<MagicSkyView>(R.id.mSkyCustomView).setFolderPositionSky(
            cateData,
            creativeFrameIndex
        )
        findViewById<MagicSkyView>(R.id.mSkyCustomView).setBitmapOrigin(bitmapOrigin)
        findViewById<MagicSkyView>(R.id.mSkyCustomView).setUrlSky(
            ConstantMagic.BASE_URL_SKY,
            ConstantMagic.URL_SKY_ONLINE
        )
        findViewById<MagicSkyView>(R.id.mSkyCustomView).setUrlOverlay(
            ConstantMagic.BASE_URL_OVERLAY,
            ConstantMagic.URL_OVERLAY_ONLINE
        )
        findViewById<MagicSkyView>(R.id.mSkyCustomView).setUrlElement(
            ConstantMagic.BASE_URL_ELEMENT,
            ConstantMagic.URL_ELEMENT_ONLINE
        )
        // The category and frame index are consumed by this single opening. After the reset, the
        // next sky opening starts from an empty category and index 0 unless they are set again.
        creativeFrameIndex = 0
        cateData = ""
    }

    private fun showColorSplash() {
        showViewAnimation(findViewById<ColorSplashView>(R.id.colorSplashView))
        findViewById<ColorSplashView>(R.id.colorSplashView).setBitmap(bitmapOrigin!!, 0)
    }

    private fun showEffectMagic() {
        // The effect and glitch panels are made visible directly, without showViewAnimation.
        findViewById<EffectViewMagic>(R.id.effectViewMagic).visibility = View.VISIBLE
        findViewById<EffectViewMagic>(R.id.effectViewMagic).onCreateEffect(this, bitmapOrigin!!)
    }

    private fun showGlitchMagic() {
        findViewById<ImageGlitchView>(R.id.glitchViewMagic).visibility = View.VISIBLE
        findViewById<ImageGlitchView>(R.id.glitchViewMagic).setBitmap(bitmapOrigin!!)
    }

    private fun showCropTensorflow() {
        showViewAnimation(findViewById<CropMagicCartoonView>(R.id.cropCartoonView))
        findViewById<CropMagicCartoonView>(R.id.cropCartoonView).setPathImage(bitmapOrigin!!)
    }


    private fun showSpiral(bitmapCut: Bitmap, bitmapOrigin: Bitmap) {
        // Runs first so the indicator raised before the body cut is cleared once this panel opens.
        hideLoading()
        findViewById<SpiralCustomView>(R.id.mSpiralCustomView).visibility = View.VISIBLE
        findViewById<SpiralCustomView>(R.id.mSpiralCustomView).setUrlSpiral(
            ConstantMagic.BASE_URL_SPIRAL,
            ConstantMagic.URL_SPIRAL_ONLINE,
            bitmapCut,
            bitmapOrigin
        )
        findViewById<SpiralCustomView>(R.id.mSpiralCustomView).setWidthHeight(bitmapCut, bitmapOrigin, false
        )
    }

    private fun showDoubleEx() {
        showViewAnimation(findViewById<DoubleExposureView>(R.id.deDoubleExposureView))
        findViewById<DoubleExposureView>(R.id.deDoubleExposureView).createView(
            bitmapOrigin!!,
            ConstantMagic.BASE_URL_STICKER_DE,
            ConstantMagic.URL_STICKER_ONLINE_DE
        )
    }

    private fun showMirror() {
        showViewAnimation(findViewById<MirrorMagicView>(R.id.viewMirrorMagic))
        findViewById<MirrorMagicView>(R.id.viewMirrorMagic).setPathImage(bitmapOrigin!!)
    }

    /**
     * With isAddCutBtnBody true the cut goes straight to the focus spiral. Otherwise FindImage
     * type 2 checks the cut for transparency: a non-transparent result goes to the focus spiral,
     * and a transparent one goes to the plain spiral, which also needs bitmapOrigin non-null.
     */
    fun showSpiralFocus(bitmapCut: Bitmap, isAddCutBtnBody: Boolean) {
        if (isAddCutBtnBody) {
            showFocusSpiral(bitmapCut)
        } else {
            if (!FindImage().isBitmapTransparent(
                    bitmapCut, type = 2
                )
            ) {
                Log.d("LOC_VP_TAN_SPRIAL", "1=" + isAddCutBtnBody)
                showFocusSpiral(bitmapCut)
            } else {
                Log.d("LOC_VP_TAN_SPRIAL", "2=" + isAddCutBtnBody)
                showSpiral(bitmapCut, bitmapOrigin!!)
            }
        }
    }

}
