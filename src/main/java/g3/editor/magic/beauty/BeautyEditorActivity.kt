package g3.editor.magic.beauty

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.example.libhaircolor.view.HairColorMagicView
import g3.editor.R
import g3.editor.magic.adapter.ItemMagicAdapter
import g3.editor.magic.data.config.ConfigBeauty
import g3.editor.magic.data.entities.DataBeauty
import g3.editor.magic.utils.DrawImageView
import g3.editor.magic.vip.InApp
import g3.editor.magic.vip.VipUtils
import g3.magic.module.doubleexposure.view.DoubleExposureView
import g3.magic.sky.module.ui.customview.MagicSkyView
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.cameraglitch.ui.activity.ImageGlitchView
import g3.module.creativeframemagic.ui.view.CreativeFrameMagicView
import g3.module.dialogmagic.unlock.DiaLogUnlockAds
import g3.module.effect.view.EffectViewMagic
import g3.module.g3libfilter.ui.view.FilterBeautyView
import g3.module.libdispersioneffect.ui.customview.DispersionCustomView
import g3.module.libframemagic.ui.customview.FrameCustomView
import g3.module.libspiralmagic.ui.customview.SpiralCustomView
import g3.module.libstickermagic.ui.OnlyStickerMagicView
import g3.module.libstickermagic.ui.OnlyTextMagicView
import g3.module.pipframemagic.view.PipMagicView
import g3.moduleadsmanager.AdsManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

class BeautyEditorActivity : AppCompatActivity(), DrawImageView.ScaleImageListener {

    private var cateData = ""
    private var typeCate = ""
    private var vipUtils: VipUtils? = null
    internal var bitmapOrigin: Bitmap? = null
    var diaLogUnlockAds: DiaLogUnlockAds? = null
    private var typeCropCartoon: String = ""
    private var timeStart: Long = 0
    var bitmapWater: Bitmap? = null
    private var displayMetrics: DisplayMetrics? = null
    private var itemMagicAdapter: ItemMagicAdapter? = null
    private var configBeauty = ConfigBeauty()
    private var listItemBeauty = ArrayList<DataBeauty>()
    private var actionPickImage = ""
    private var durationShowView: Long = 500L
    private var lisBitmapMagic = ArrayList<Bitmap>()
    private var lisBitmapTemporary = ArrayList<Bitmap>()
    private var widthBeauty = 0
    private var heightBeauty = 0
    private var creativeFrameIndex = 0
    private var positionUndo = 0
    private var sizeAds = 50
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_beauty_editor)
        displayMetrics = DisplayMetrics()
        // displayMetrics is filled from the default display once and is not refreshed on later
        // configuration changes.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        bitmapWater = BitmapFactory.decodeResource(this@BeautyEditorActivity.resources, R.drawable.water_mark)
        initItemAdapter()
        loadAds()
        setupSmoothBottomMenu()
        getDataIntent()
        onCreateView()
        listener()
        initVip()
        // Registered last, so the layout listener is in place before the first layout pass
        // measures the view.
        getSizeViewDraw()
    }

    private fun getSizeViewDraw() {
        // Width and height stay 0 until the first layout pass, so the size is read here rather
        // than in onCreate. The listener removes itself so setSizeViews runs only once and later
        // layout passes don't resize the view.
        findViewById<RelativeLayout>(R.id.rlViewBeauty).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                widthBeauty = findViewById<RelativeLayout>(R.id.rlViewBeauty).width
                heightBeauty = findViewById<RelativeLayout>(R.id.rlViewBeauty).height
                findViewById<DrawImageView>(R.id.imgThumbBeauty).setSizeViews(widthBeauty, heightBeauty)
                findViewById<RelativeLayout>(R.id.rlViewBeauty).viewTreeObserver
                    .removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun initVip() {
        // The callback reapplies the VIP or free layout when VipUtils reports back.
        vipUtils = VipUtils(this, {
            checkShowAdsPayPremium()
        })
        vipUtils?.creative(null)
    }

    /**
     * VIP hides the watermark-close button and the ad container and marks AdsManager premium.
     * Otherwise both are shown and premium is cleared, so this can run any number of times.
     */
    private fun checkShowAdsPayPremium() {
        if (InApp.isVip()) {
            findViewById<RelativeLayout>(R.id.rlCloseWaterMark).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llAdsBeauty).visibility = View.GONE
            AdsManager.getInstance().setPremium(true)
        } else {
            AdsManager.getInstance().setPremium(false)
            if (findViewById<RelativeLayout>(R.id.rlCloseWaterMark).visibility == View.GONE) {
                findViewById<RelativeLayout>(R.id.rlCloseWaterMark).visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.llAdsBeauty).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llAdsBeauty).visibility = View.VISIBLE
        }
    }

    private fun listener() {
        findViewById<DrawImageView>(R.id.imgThumbBeauty).setCallback(this)
        findViewById<ImageView>(R.id.imgBackBeauty).setOnClickListener {
            onBackPressed()
        }
        // vipUtils is null until initVip runs, so a click before that does nothing.
        findViewById<RelativeLayout>(R.id.rlCloseWaterMark).setOnClickListener {
            vipUtils?.showVip()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only a visible dispersion view is paused. The check in onResume matches it, so pause and
        // resume stay paired.
        if (findViewById<DispersionCustomView>(R.id.mDispersionCustomView).visibility == View.VISIBLE) {
            findViewById<DispersionCustomView>(R.id.mDispersionCustomView).onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        // VIP state is checked again on every resume, so a change in InApp.isVip() since the last
        // check shows up in the layout and in AdsManager.
        checkShowAdsPayPremium()
        if (findViewById<DispersionCustomView>(R.id.mDispersionCustomView).visibility == View.VISIBLE) {
            findViewById<DispersionCustomView>(R.id.mDispersionCustomView).onResume()
        }
    }

    /**
     * Creates the unlock dialog with three actions: show a video, unlock videos under the
     * "remove_video" key, or subscribe under "subscription". For the subscription action, setKey
     * registers updateAllVip before showVip opens the purchase screen.
     */
    fun listenerDialogLock() {
        diaLogUnlockAds = DiaLogUnlockAds(this@BeautyEditorActivity, {
            // Nothing is done after the video; the empty block is the completion callback.
            InstanceConnectLibWithAds.showVideo {
            }
        },{
            vipUtils?.setKey("remove_video") {
                updateAllUnlockVideo()
            }
        },{
            vipUtils?.setKey("subscription") {
                updateAllVip()
            }
            vipUtils?.showVip()
        })
    }

    /**
     * Does nothing unless InApp.isVip() is true, so it only ever unlocks and never locks views
     * again.
     */
    internal fun updateAllVip() {
        if (InApp.isVip()) {
            findViewById<FilterBeautyView>(R.id.filterBeautyView)?.unlockVip(InApp.isVip())
            findViewById<EffectViewMagic>(R.id.effectViewMagic)?.unlockVip(InApp.isVip())
            findViewById<OnlyTextMagicView>(R.id.onlyTextMagicViewRoot)?.updateBuyVip(
                InApp.isRemoveVideo()
            )
            findViewById<OnlyStickerMagicView>(R.id.onlyStickerMagicViewRoot)?.updateBuyVip(
                InApp.isRemoveVideo()
            )
            findViewById<BGChangeMagicView>(R.id.viewBgChange)?.updateBuyVip(
                InApp.isRemoveVideo()
            )
            findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView).unlockVip(
                InApp.isVip()
            )
            findViewById<PipMagicView>(R.id.pipMagicView).unlockVip(InApp.isVip())

            findViewById<DoubleExposureView>(R.id.deDoubleExposureView).unlockVip(
                InApp.isVip()
            )
            findViewById<MagicSkyView>(R.id.mSkyCustomView).unlockVip(InApp.isVip())
            findViewById<SpiralCustomView>(R.id.mSpiralCustomView).unlockVip(InApp.isVip())
            findViewById<FrameCustomView>(R.id.mFrameCustomView).unlockVip(InApp.isVip())
            findViewById<ImageGlitchView>(R.id.glitchViewMagic).unlockVip(InApp.isVip())
            findViewById<HairColorMagicView>(R.id.hairColorView).unlockVip(InApp.isVip())
        }
    }

    /**
     * Runs only when InApp.isRemoveVideo() is true, and passes that flag to each module view.
     */
    internal fun updateAllUnlockVideo() {
        if (InApp.isRemoveVideo()) {
            findViewById<FilterBeautyView>(R.id.filterBeautyView).unlockVideo(
                InApp.isRemoveVideo()
            )
            findViewById<EffectViewMagic>(R.id.effectViewMagic).unlockVideo(
                InApp.isRemoveVideo()
            )
            findViewById<OnlyTextMagicView>(R.id.onlyTextMagicViewRoot).updateIsVideo(
                InApp.isRemoveVideo()
            )
            findViewById<OnlyStickerMagicView>(R.id.onlyStickerMagicViewRoot).updateIsVideo(
                InApp.isRemoveVideo()
            )
            findViewById<BGChangeMagicView>(R.id.viewBgChange).updateIsVideo(
                InApp.isRemoveVideo()
            )
            findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView).unlockVideo(
                InApp.isRemoveVideo()
            )
            findViewById<PipMagicView>(R.id.pipMagicView).unlockVideo(
                InApp.isRemoveVideo()
            )

            findViewById<DoubleExposureView>(R.id.deDoubleExposureView).unlockVideo(
                InApp.isRemoveVideo()
            )
            findViewById<MagicSkyView>(R.id.mSkyCustomView).unlockVideo(
                InApp.isRemoveVideo()
            )
            findViewById<SpiralCustomView>(R.id.mSpiralCustomView).unlockVideo(
                InApp.isRemoveVideo()
            )
            findViewById<FrameCustomView>(R.id.mFrameCustomView).unlockVideo(
                InApp.isRemoveVideo()
            )
            findViewById<ImageGlitchView>(R.id.glitchViewMagic).unlockVideo(
                InApp.isRemoveVideo()
            )
            findViewById<HairColorMagicView>(R.id.hairColorView).unlockVideo(
                InApp.isRemoveVideo()
            )
        }
    }

    private fun checkCate() {
        // A non-empty category shortens the show delay to 1 ms, for example 500 to 1. Without a
        // category it stays at the 500 ms default.
        durationShowView = if (typeCate.isNotEmpty())
            1L
        else 500L
        // A typeCate that matches no branch opens nothing. The LIST_ types go through
        // creativeFrameIndex, and TYPE_BEAUTY_LIST_COLLAGE also needs cateData.
        when (typeCate) {
            "TYPE_BEAUTY_BG_EFFECT" -> {
                showBackgroundEffect()
            }
            "TYPE_BEAUTY_GLITCH" -> {
                showGlitchMagic()
            }
            "TYPE_BEAUTY_LIST_FILTER" -> {
                showBeautyFilter()
            }
            "TYPE_BEAUTY_FILTER" -> {
                showBeautyFilter()
            }
            "TYPE_BEAUTY_SKY" -> {
                // This needs bitmapOrigin to be set before checkCate runs; the !! throws if it is
                // null.
                showSkyMagic(bitmapOrigin!!)
            }
            "TYPE_BEAUTY_PIP", "TYPE_BEAUTY_LIST_PIP" -> {
                showPip()
            }
            "TYPE_BEAUTY_STICKER" -> {
                showSticker()
            }
            "TYPE_BEAUTY_TEXT" -> {
                showTextSticker()
            }
            "TYPE_BEAUTY_HAIR" -> {
                showHairColor()
            }
            "TYPE_BEAUTY_PORTRAIT" -> {
                showPortrait()
            }
            "TYPE_BEAUTY_FRAME" -> {
                showFrame()
            }
            "TYPE_BEAUTY_LIST_COLLAGE" -> {
                gotoItemForChangeBG(creativeFrameIndex, cateData)
            }
            "TYPE_BEAUTY_CHANGE_BG" -> {
                showBackgroundView()
            }
            "TYPE_BEAUTY_BRUSH" -> {
                showBrush()
            }
            "TYPE_BEAUTY_LIST_BACKGROUND_BLUR" -> {
                showBackgroundBlur()
            }
            "TYPE_BEAUTY_LIST_BACKGROUND_EMOJI" -> {
                gotoItemForEmoji(creativeFrameIndex)
            }
            "TYPE_BEAUTY_BG_EMOJI" -> {
                showBackgroundEmoji()
            }
            "TYPE_BEAUTY_BG_COLOR" -> {
                showBackgroundColor()
            }
            "TYPE_BEAUTY_LIST_BACKGROUND_COLOR" -> {
                gotoItemForSingleColor(creativeFrameIndex)
            }
            "TYPE_BEAUTY_LIST_BACKGROUND_GRADIENT" -> {
                gotoItemForGradientColor(creativeFrameIndex)
            }
            "TYPE_BEAUTY_SPIRAL" -> {
                // The loading indicator is shown before the cut starts, because the result only
                // arrives later through the callback.
                showLoading()
                // The bitmap delivered by CutBodySDK, not bitmapOrigin, goes to showSpiralFocus.
                // bitmapOrigin must be non-null here too.
                CutBodySDK(this, {bm ->
                    showSpiralFocus(bm, false)
                }).onCreate(bitmapOrigin!!)
            }
            "CATE_CREATIVE_FRAME" -> {
                showCreativeFrame()
            }
        }
    }

    /**
     * Registers every module listener. listenerDialogLock also builds diaLogUnlockAds, which stays
     * null until this runs.
     */
    private fun onCreateView() {
        listenerBeauty()
        listenerOnlySticker()
        listenerOnlyTextSticker()
        listenerBeautyFilter()
        listenerBeautySkin()
        listenerBeautyHair()
        listenerBrushMagic()
        listenerDispersionMagic()
        listenerDrip()
        listenerCrop()
        listenerFrameMagic()
        listenerCreativeFrame()
        listenerAdjustMagic()
        listenerSpiralFocus()
        listenerSpiral()
        listenerMirror()
        listenerBackground()
        listenerEffect()
        listenerDoubleEx()
        listenerTone()
        listenerGlitch()
        listenerSketch()
        listenerStyleTransfer()
        listenerTensorflow()
        listenerPip()
        listenerSky()
        listenerCartoon()
        listenerPortrait()
        listenerSlim()
        listenerColorSplash()
        listenerFocusMagic()
        listenerDialogLock()
        listenerBodyTone()
    }
}
