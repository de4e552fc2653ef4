/*
 * Runs a full-screen photo editor: the image path from the intent is loaded, capped at 3840 px,
 * stored as the working bitmap and pushed onto an undo history, and an optional category string
 * opens one tool panel at once. Each tool is a view already in the layout; a show method makes it
 * visible, animates it in and hands it the working bitmap. Its listener either passes the result
 * to updateBeauty or closes it through hideAllView. updateBeauty replaces the working bitmap but
 * records it in history only inside an interstitial callback. Saving draws the image, plus a
 * scaled watermark for non-VIP users, and then opens the save screen.
 */
package g3.editor.magic.beauty

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.libhaircolor.view.HairColorMagicView
import com.github.florent37.viewanimator.ViewAnimator
import com.xinlan.imageeditlibrary.editimage.view.SkinView
import g3.editor.AppConst
import g3.editor.R
import g3.editor.RequestCode
import g3.editor.cartoonmagic.CartoonViewMagic
import g3.editor.cartoonmagic.callback.ICartoonListener
import g3.editor.magic.activity.DirectPickImageActivity
import g3.editor.magic.activity.SaveBeautyActivity
import g3.editor.magic.adapter.ItemMagicAdapter
import g3.editor.magic.beauty.navigation.SmoothBottomBar
import g3.editor.magic.data.config.ConfigBeauty
import g3.editor.magic.data.entities.DataBeauty
import g3.editor.magic.data.entities.ItemKey
import g3.editor.magic.utils.ConstantMagic
import g3.editor.magic.utils.DrawImageView
import g3.editor.magic.vip.InApp
import g3.editor.magic.vip.VipUtils
import g3.editor.utils.photoeditor.FileUtilsEditor
import g3.magic.module.doubleexposure.view.DoubleExposureView
import g3.magic.module.focus.appinterface.OnFocusViewListener
import g3.magic.module.focus.view.FocusView
import g3.magic.sky.module.appinterface.MGSOnListenerActionMagicSky
import g3.magic.sky.module.ui.customview.MagicSkyView
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.backgroundchanger.reskin.callback.IBgChangeCallback
import g3.module.backgroundchanger.reskin.datacallback.IBgChangeDataCallback
import g3.module.bodytunermagic.BodyTunerListener
import g3.module.bodytunermagic.BodyTunerView
import g3.module.brush.ui.view.BrushViewMagic
import g3.module.cameraglitch.ui.activity.ImageGlitchView
import g3.module.cartoonmodule.IStyleTransferCallback
import g3.module.cartoonmodule.StyleTransferMagicView
import g3.module.colorsplash.ui.ColorSplashView
import g3.module.creativeframemagic.ui.view.CreativeFrameMagicView
import g3.module.cropmagic.ui.listener.ICropCartoonListenner
import g3.module.cropmagic.ui.listener.ICropListenner
import g3.module.cropmagic.ui.view.CropMagicCartoonView
import g3.module.cropmagic.ui.view.CropMagicView
import g3.module.dialogmagic.DiaLogBackApp
import g3.module.dialogmagic.FindImage
import g3.module.dialogmagic.unlock.DiaLogUnlockAds
import g3.module.dripphoto.ui.DripMagicView
import g3.module.effect.view.EffectViewMagic
import g3.module.filtermodule.appinterface.OnListenerAdjustView
import g3.module.filtermodule.ui.customview.AdjustCustomView
import g3.module.g3libfilter.ui.customview.BitmapUtils
import g3.module.g3libfilter.ui.view.FilterBeautyView
import g3.module.g3libfilter.utils.UtilsCateFilterNew
import g3.module.libdispersioneffect.apputils.DispersionAppUtils
import g3.module.libdispersioneffect.ui.customview.DispersionCustomView
import g3.module.libdispersioneffect.ui.customview.OnListenerApplyDispersion
import g3.module.libframemagic.appinterface.OnListenerFrameView
import g3.module.libframemagic.ui.customview.FrameCustomView
import g3.module.libpotrait.ui.view.PortraitMagicView
import g3.module.libspiralmagic.appinterface.OnListenerApplySpiralFocus
import g3.module.libspiralmagic.appinterface.OnListenerSpiral
import g3.module.libspiralmagic.ui.customview.FocusBodyAndSkyView
import g3.module.libspiralmagic.ui.customview.SpiralCustomView
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.ui.OnlyStickerMagicView
import g3.module.libstickermagic.ui.OnlyTextMagicView
import g3.module.mirror.callback.IMirrorListener
import g3.module.mirror.ui.MirrorMagicView
import g3.module.pipframemagic.view.PipMagicView
import g3.module.sketch.SketchView
import g3.module.slimmagic.SlimMagicView
import g3.module.tonemagic.view.ToneView
import g3.moduleadsmanager.AdsManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import java.util.ArrayList
import java.util.Objects
import kotlinx.android.synthetic.main.activity_beauty_editor.*
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.OnCustomTouchListener
import lib.mylibutils.UtilLibAnimKotlin
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

// Beauty editor screen: shows the tool views and binds the source bitmap to them.
/**
 * Hosts every editing tool as a view in one layout. Each tool is shown or hidden only by toggling
 * its visibility.
 *
 * Hosts the magic editor panels and opens one per tapped item. bitmapOrigin must be assigned
 * before most items run, because their handlers dereference it with !! and throw on null.
 *
 * Hosts the magic tool panels and wires each panel's listener. Apply callbacks either pass the
 * result to updateBeauty or replace bitmapOrigin directly, and close callbacks call hideAllView.
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER", "DEPRECATION", "OVERRIDE_DEPRECATION")
class BeautyEditorActivity : AppCompatActivity(), DrawImageView.ScaleImageListener {

    /**
     * Category name handed to the first panel opened from the intent. showSkyMagic,
     * showCreativeFrame, showPip and showBeautyFilter clear it after use, so later openings of
     * those panels start with no preselected category.
     */
    private var cateData = ""
    /**
     * Read from the BEAUTY_CATE extra; checkCate matches it against a fixed set of strings to
     * decide which panel opens first.
     */
    private var typeCate = ""
    /**
     * Created in initVip. Its callback re-runs checkShowAdsPayPremium, and the unlock dialog and
     * the watermark button use it to store unlock keys and open the VIP screen.
     */
    private var vipUtils: VipUtils? = null
    /**
     * Current working image. The spiral and sky tools overwrite it directly, and the spiral focus
     * path requires it to be non-null.
     * Most show and goto methods read this with !!, so it must be set before any of them runs.
     * Only showCreativeFrame and showFocusMagicView skip the bitmap step when it is null.
     * While this is null, backing out of the creative frame tool closes the whole activity instead
     * of just hiding the tool.
     */
    var bitmapOrigin: Bitmap? = null
    /**
     * Built in listenerDialogLock during onCreateView. The tools' lock callbacks call creative
     * with a tool title and then show the dialog.
     */
    var diaLogUnlockAds: DiaLogUnlockAds? = null
    /**
     * Set to CROP_STYLE or CROP_CARTOON by menu items 5 and 6 before the crop panel opens.
     * checkStart reads it after cropping to choose the style transfer or cartoon panel; any other
     * value starts neither.
     */
    private var typeCropCartoon: String = ""
    /**
     * Time of the last save-screen launch in milliseconds. It starts at 0, so the first launch
     * always passes the one-second check in intentToSave.
     */
    private var timeStart: Long = 0
    /**
     * Watermark decoded from resources in onCreate. saveFileBeauty and maskLogoFromBitmap replace
     * it with a copy resized to the current image before drawing it.
     */
    var bitmapWater: Bitmap? = null
    /**
     * Screen metrics filled in onCreate; showFrame uses their pixel width and height to size the
     * frame panel.
     */
    private var displayMetrics: DisplayMetrics? = null
    private var itemMagicAdapter: ItemMagicAdapter? = null
    private var configBeauty = ConfigBeauty()
    /**
     * Items shown in the bottom tool strip. The tab handler clears and refills this same list
     * object and then notifies the adapter.
     */
    private var listItemBeauty = ArrayList<DataBeauty>()
    /**
     * Tells onActivityResult which panel receives a picked image. It is set to
     * CATE_CREATIVE_FRAME, TYPE_BEAUTY_PIP or TYPE_BEAUTY_STICKER just before pickImages runs.
     */
    private var actionPickImage = ""
    /**
     * Length in ms of the slide-in animation in showViewAnimation. checkCate sets 1 ms when a
     * category string is present, and menu item 40 sets it back to 500.
     */
    private var durationShowView: Long = 500L
    /**
     * Undo history of working images, oldest first. Index 0 is the first loaded image, which the
     * compare button shows while pressed.
     */
    private var lisBitmapMagic = ArrayList<Bitmap>()
    /**
     * Scratch list used only by setThumb while trimming the history.
     */
    private var lisBitmapTemporary = ArrayList<Bitmap>()
    /**
     * Size of rlViewBeauty in pixels, captured once after the first layout pass by getSizeViewDraw
     * and passed to the thumbnail view.
     */
    private var widthBeauty = 0
    private var heightBeauty = 0
    /**
     * Item index from DATA_FRAME_INDEX, raised to at least 1 in getDataIntent. showSkyMagic and
     * showPip reset it to 0 once they have used it.
     */
    private var creativeFrameIndex = 0
    /**
     * Index of the history entry now shown. After setThumb it points at the last entry; undo and
     * redo move it by one, keeping it between 0 and lisBitmapMagic.size - 1.
     */
    private var positionUndo = 0
    /**
     * Space reserved for ads, passed to the sticker and text panels. loadAds sets it to 0 for VIP
     * users and 90 otherwise, so the initial 50 is always overwritten in onCreate.
     */
    private var sizeAds = 50
    /**
     * The content view must be set before any findViewById or synthetic view access. loadAds runs
     * before any panel opens, so sizeAds is settled by then. getDataIntent runs before
     * onCreateView, so when no path is given, checkCate opens a panel before the tool listeners
     * and the unlock dialog are registered later in this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_beauty_editor)
        displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        bitmapWater = BitmapFactory.decodeResource(this@BeautyEditorActivity.resources, R.drawable.water_mark)
        initItemAdapter()
        loadAds()
        setupSmoothBottomMenu()
        getDataIntent()
        onCreateView()
        listener()
        initVip()
        getSizeViewDraw()
    }

    /**
     * Waits for the first layout pass, because width and height read as 0 before it. The listener
     * removes itself, so the size is captured only once.
     */
    private fun getSizeViewDraw() {
        findViewById<RelativeLayout>(R.id.rlViewBeauty).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                widthBeauty = findViewById<RelativeLayout>(R.id.rlViewBeauty).width
                heightBeauty = findViewById<RelativeLayout>(R.id.rlViewBeauty).height
                // Gives the thumbnail view the container size it lays the image out in.
                findViewById<DrawImageView>(R.id.imgThumbBeauty).setSizeViews(widthBeauty, heightBeauty)
                findViewById<RelativeLayout>(R.id.rlViewBeauty).viewTreeObserver
                    .removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * The callback runs checkShowAdsPayPremium, so ads and the watermark button follow changes in
     * VIP state.
     */
    private fun initVip() {
        vipUtils = VipUtils(this, {
            checkShowAdsPayPremium()
        })
        vipUtils?.creative(null)
    }

    /**
     * VIP users get the watermark button and the ad container hidden and the ads manager switched
     * to premium; everyone else gets both shown and premium switched off. onResume calls this, so
     * a state change made on another screen is picked up.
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

    /**
     * Registers this activity as the thumbnail's ScaleImageListener, so DrawImageView reports its
     * drawn size through updateSize.
     */
    private fun listener() {
        findViewById<DrawImageView>(R.id.imgThumbBeauty).setCallback(this)
        findViewById<ImageView>(R.id.imgBackBeauty).setOnClickListener {
            onBackPressed()
        }
        findViewById<RelativeLayout>(R.id.rlCloseWaterMark).setOnClickListener {
            vipUtils?.showVip()
        }
    }

    /**
     * The dispersion panel is the only tool given lifecycle calls, and only while it is visible.
     */
    override fun onPause() {
        super.onPause()
        if (findViewById<DispersionCustomView>(R.id.mDispersionCustomView).visibility == View.VISIBLE) {
            findViewById<DispersionCustomView>(R.id.mDispersionCustomView).onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        checkShowAdsPayPremium()
        if (findViewById<DispersionCustomView>(R.id.mDispersionCustomView).visibility == View.VISIBLE) {
            findViewById<DispersionCustomView>(R.id.mDispersionCustomView).onResume()
        }
    }

    /**
     * The dialog takes three actions. The first shows a rewarded video with an empty completion
     * block. The second stores the remove_video key and unlocks video-locked content in every
     * panel. The third stores the subscription key, unlocks VIP content and opens the VIP screen.
     */
    fun listenerDialogLock() {
        diaLogUnlockAds = DiaLogUnlockAds(this@BeautyEditorActivity, {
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
     * Runs only when InApp reports VIP, so each panel receives true. The text, sticker and
     * background panels receive the remove-video state instead of the VIP state.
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
     * Runs only when the remove-video state is set, and then passes true to each panel's video
     * unlock.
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

    /**
     * Opens the panel named by typeCate, with the animation cut to 1 ms so it appears at once.
     * Most branches dereference bitmapOrigin. An unknown value opens nothing.
     */
    private fun checkCate() {
        durationShowView = if (typeCate.isNotEmpty())
            1L
        else 500L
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
                // The LIST_ variants open a panel and then jump to the item at creativeFrameIndex
                // inside it, once that panel reports it is active.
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
                // Spiral runs body segmentation first. The loading layout stays up until
                // showSpiralFocus opens the focus or spiral panel with the cut-out.
                showLoading()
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
     * Registers a listener on each tool panel and creates the unlock dialog. These must exist
     * before any apply, close or lock callback fires.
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

    /**
     * The save screen opens from the callback of showInterstitialWithTime, and a launch within
     * 1000 ms of the previous one is dropped. For example, callbacks at 10 000 and 10 600 ms start
     * the screen only once.
     */
    private fun intentToSave(path: String) {
        InstanceConnectLibWithAds.showInterstitialWithTime({
            if (System.currentTimeMillis() - timeStart > 1000) {
                timeStart = System.currentTimeMillis()
                val intent = Intent(this@BeautyEditorActivity, SaveBeautyActivity::class.java)
                intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", path)
                startActivity(intent)
            }
        }, InstanceConnectLibWithAds.time30s)
    }

    /**
     * Undo, redo and save use scaling touch handlers from UtilLibAnimKotlin rather than plain
     * click listeners.
     */
    private fun listenerBeauty() {
        UtilLibAnimKotlin.setOnCustomTouchViewScale(imgUndoBeauty, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                undoBeauty()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScale(imgRedoBeauty, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                redoBeauty()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScale(txtSaveBeauty, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                saveFileBeauty()
            }
        })

        // show the first state while pressed, the current one on release
        UtilLibAnimKotlin.setOnCustomTouchView(imgShowViewDefault, object : OnCustomTouchListener {
            override fun OnCustomTouchDown(v: View?, event: MotionEvent?) {
                // Requires at least one history entry; with an empty history get(0) throws.
                imgThumbBeauty.setImageBitmap(lisBitmapMagic.get(0))
            }

            override fun OnCustomTouchUp(v: View?, event: MotionEvent?) {
                imgThumbBeauty.setImageBitmap(bitmapOrigin)
            }

            override fun OnCustomTouchMoveOut(v: View?, event: MotionEvent?) {}

            override fun OnCustomTouchOther(v: View?, event: MotionEvent?) {}
        })
    }


    /**
     * Renders the export at the full size of bitmapOrigin. The watermark side is 0.111 of the
     * shorter side, so a 4000 x 3000 image gets a 333 px mark, placed the pixel value
     * convertDpToPixel returns for 4 in from the bottom-right corner. The file name is the current
     * time in milliseconds with a .jpg extension.
     */
    private fun saveFileBeauty() {
        val bitmap: Bitmap = Bitmap.createBitmap(
            bitmapOrigin!!.width,
            bitmapOrigin!!.height,
            Bitmap.Config.ARGB_8888
        );
        val iTotal =
            if (bitmapOrigin!!.width > bitmapOrigin!!.height) bitmapOrigin!!.height else bitmapOrigin!!.width
        val iSize = (iTotal * 0.111).toInt()
        bitmapWater = BitmapUtils.getResizedBitmap(bitmapWater, iSize, iSize)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(bitmapOrigin!!, 0F, 0F, null)
        // VIP users get the image with no mark.
        if (!InApp.isVip()) {
            val iDp = UtilsCateFilterNew.convertDpToPixel(4F, this).toInt()
            canvas.drawBitmap(
                bitmapWater!!,
                (bitmapOrigin!!.width - bitmapWater!!.width - iDp).toFloat(),
                (bitmapOrigin!!.height - bitmapWater!!.height - iDp).toFloat(),
                null
            )
        }

        // The empty block passed to the FileUtilsEditor constructor does nothing; the trailing
        // block receives the saved path and hands it to intentToSave.
        FileUtilsEditor(this@BeautyEditorActivity) { }.saveExternal(
            bitmap,
            "" + System.currentTimeMillis(),
            ".jpg",
            "image/jpeg",
            AppConst.FOLDER_SAVE_PHOTO
        ) {
            intentToSave(it)
        }

    }


    /**
     * Steps back one history entry and shows it; at index 0 nothing happens. The toolbar is
     * recoloured, so undo greys out once index 0 is reached.
     */
    private fun undoBeauty() {
        if (positionUndo < 1) {
            return
        }
        bitmapOrigin = lisBitmapMagic.get(--positionUndo)
        imgThumbBeauty.setImageBitmap(bitmapOrigin)
        updateColorToolbar()
        imgThumbBeauty.requestLayout()
    }

    /**
     * Steps forward one entry; at the last index nothing happens. For a history of 3 entries with
     * positionUndo 1, redo moves to 2 and greys out redo.
     */
    private fun redoBeauty() {
        if (positionUndo >= lisBitmapMagic.size-1) {
            return
        }
        bitmapOrigin = lisBitmapMagic.get(++positionUndo)
        imgThumbBeauty.setImageBitmap(bitmapOrigin)
        updateColorToolbar()
        imgThumbBeauty.requestLayout()
    }

    private fun updateUndoColorUndo(iColorUndo: Int) {
        imgUndoBeauty.setColorFilter(ContextCompat.getColor(this, iColorUndo))
    }

    private fun updateRedoColorUndo(iColorRedo: Int) {
        imgRedoBeauty.setColorFilter(ContextCompat.getColor(this, iColorRedo))
    }

    /**
     * Loads a small native ad into llAdsBeauty and then sets sizeAds from the VIP state.
     */
    private fun loadAds() {
        InstanceConnectLibWithAds.loadAdsNative(
            llAdsBeauty,
            InstanceConnectLibWithAds.nativeSmall
        )
        if (InApp.isVip()) {
            sizeAds = 0
        } else {
            sizeAds = 90
        }
    }

    /**
     * Reads the extras, then either opens the category panel at once with no image or loads the
     * image first. DATA_FRAME_INDEX values below 1, including the default 0, become 1.
     */
    private fun getDataIntent() {
        val pathLoadBitmapColor = intent.getStringExtra("PATH_BEAUTY")
        creativeFrameIndex = intent.getIntExtra("DATA_FRAME_INDEX", 0)
        intent.getStringExtra("DATA_FRAME_CATE")?.let { cateData = it }
        // A missing extra turns into the text null through the string template, which matches no
        // branch in checkCate.
        typeCate = "${intent.getStringExtra("BEAUTY_CATE")}"
        if (creativeFrameIndex < 1){
            creativeFrameIndex = 1
        }
        // Without a path, checkCate runs while bitmapOrigin is still null.
        if (pathLoadBitmapColor.isNullOrEmpty()) {
            hideLoading()
            checkCate()
        } else {
            // The result is handled inside runOnUiThread, so the view updates below run on the
            // main thread whichever thread loadBitmap calls back on.
            g3.editor.magic.utils.BitmapUtils.loadBitmap(
                this@BeautyEditorActivity,
                pathLoadBitmapColor
            ) { bm: Bitmap ->
                runOnUiThread {
                    // limit the loaded bitmap to 3840 px
                    var bmSave = bm
                    // Images at least as wide as tall and wider than 3840 keep their ratio with
                    // 3840 as the fixed size: 7680 x 4320 has ratio 1.777..., so getResizedBitmap
                    // gets 2160 and 3840. Taller images over 3840 scale to height 3840: 3000 x
                    // 6000 becomes 1920 x 3840. Images within 3840 on both sides stay as loaded.
                    if (bm.width > 3840 && bm.width >= bm.height) {
                        val ratio = bm.width.toFloat() / bm.height
                        bmSave = BitmapUtils.getResizedBitmap(
                            bm,
                            (3840 / ratio).toInt(),
                            3840
                        )!!
                    } else if (bm.height > 3840) {
                        bmSave = Bitmap.createScaledBitmap(bmSave, bmSave.width * 3840 / bmSave.height, 3840, true)
                    }
                    bitmapOrigin = bmSave
                    // The first image goes straight into history with no interstitial, since isKey
                    // is false.
                    updateThumbBeauty(false)

                    // hideLoading also runs hideAllView on the first open panel; none is open yet
                    // at this point.
                    hideLoading()
                    checkCate()
                }
            }
        }
    }

    /**
     * With isKey false, the history and thumbnail update at once. With isKey true, setThumb runs
     * only inside the callback of showInterstitialWithTime with the 90 s interval, so bitmapOrigin
     * can already hold a new image before the history and thumbnail catch up.
     */
    private fun updateThumbBeauty(isKey:Boolean = false) {

        if (!isKey) {
            setThumb()
        } else {
            InstanceConnectLibWithAds.showInterstitialWithTime({
                //mở ads
               setThumb()
            }, InstanceConnectLibWithAds.time90s)

        }

    }

    /**
     * Pushes bitmapOrigin as a new history state after discarding any redo states. For history [A,
     * B, C] with positionUndo 0 after two undos, applying D keeps [A], appends D to give [A, D]
     * and sets positionUndo to 1. On the first call the list is empty and positionUndo is 0, so
     * the trim is skipped and A becomes entry 0.
     */
    private fun setThumb() {
        // drop the redo states after the current position
        if (positionUndo != lisBitmapMagic.size - 1) {
            val iSize = positionUndo+1
            if (lisBitmapMagic.size>0){
                lisBitmapTemporary.clear()
                for (i in 0 until iSize){
                    lisBitmapTemporary.add(lisBitmapMagic.get(i))
                }
                lisBitmapMagic.clear()
                lisBitmapMagic.addAll(lisBitmapTemporary)
            }
        }
        bitmapOrigin?.let { lisBitmapMagic.add(it) }

        positionUndo = lisBitmapMagic.size - 1
        updateColorToolbar()
        // The thumbnail keeps the image's aspect ratio; 4000 x 3000 gives 1.333. A null
        // bitmapOrigin throws here.
        imgThumbBeauty.setRatio((bitmapOrigin!!.width.toFloat() / bitmapOrigin!!.height))
        imgThumbBeauty.setImageBitmap(bitmapOrigin)

        updateColorShowBitmap()
        setSizeView()
    }

    /**
     * The compare button is greyed until the history holds at least two entries. With a single
     * entry, pressing it would show the same image.
     */
    private fun updateColorShowBitmap() {
        if (lisBitmapMagic.size<2){
            imgShowViewDefault.setColorFilter(ContextCompat.getColor(this, R.color.color_undelect))
        } else{
            imgShowViewDefault.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.color_select_magic
                )
            )
        }
    }

    /**
     * Undo is highlighted when an earlier entry exists (positionUndo > 0) and redo when a later
     * one exists (positionUndo < size - 1).
     */
    private fun updateColorToolbar() {

        if (positionUndo > 0) {
            updateUndoColorUndo(R.color.color_select_magic)
        } else {
            updateUndoColorUndo(R.color.color_undelect)
        }

        if (positionUndo < lisBitmapMagic.size - 1) {
            updateRedoColorUndo(R.color.color_select_magic)
        } else {
            updateRedoColorUndo(R.color.color_undelect)
        }
    }

    /**
     * Runs hideAllView before hiding the loading layout, so calling this while a panel is open
     * also closes that panel.
     */
    private fun hideLoading() {
        hideAllView(HideLoadingCallback)
        llViewLoadingBeauty.visibility = View.GONE
    }

    private fun showLoading() {
        llViewLoadingBeauty.visibility = View.VISIBLE
    }
    /**
     * Hides the loading layout 200 ms later on the main looper, so updateBeauty's loading state
     * stays visible for a short time.
     */
    private fun hideDelayLoading() {
        Handler(Looper.getMainLooper()).postDelayed({
            llViewLoadingBeauty.visibility = View.GONE
        }, 200)
    }


    // Closes the first open tool view; reports whether one was handled.
    private fun hideAllView(isBackTask: (Boolean) -> Unit) {
        // Panels are checked in this fixed order and only the first visible one is closed, so one
        // call closes one panel. Filter, creative frame, double exposure and style transfer close
        // through their own back method and report true from its callback; the rest are hidden at
        // once.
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
            // Sky, sticker and text close only when their own check returns false. Otherwise
            // nothing is hidden and isBackTask is not called, so onBackPressed neither closes the
            // panel nor shows the exit dialog.
            if (!findViewById<MagicSkyView>(R.id.mSkyCustomView).checkViewVisible()) {
                findViewById<MagicSkyView>(R.id.mSkyCustomView).visibility = GONE
                isBackTask(true)
            }
        } else if (findViewById<SlimMagicView>(R.id.slimMagicView).visibility == VISIBLE) {
            findViewById<SlimMagicView>(R.id.slimMagicView).visibility = GONE
            isBackTask(true)
        } else if (findViewById<RelativeLayout>(R.id.onlyStickerMagicViewLayout).visibility == VISIBLE) {
            if (!findViewById<OnlyStickerMagicView>(R.id.onlyStickerMagicViewRoot).checkBehavior()) {
                findViewById<RelativeLayout>(R.id.onlyStickerMagicViewLayout).visibility = GONE
                isBackTask(true)
            }
        } else if (findViewById<RelativeLayout>(R.id.onlyTextMagicViewLayout).visibility == VISIBLE) {
            if (!findViewById<OnlyTextMagicView>(R.id.onlyTextMagicViewRoot).checkVisible()) {
                findViewById<RelativeLayout>(R.id.onlyTextMagicViewLayout).visibility = GONE
                isBackTask(true)
            }
        } else if (findViewById<ColorSplashView>(R.id.colorSplashView).visibility == VISIBLE) {
            findViewById<ColorSplashView>(R.id.colorSplashView).visibility = GONE
            isBackTask(true)
        } else {
            // False means no panel was open; onBackPressed then shows the exit dialog.
            isBackTask(false)
        }
    }

    /**
     * Starts on the beauty tab. Each item tap goes through listenerItem.
     */
    private fun initItemAdapter() {
        listItemBeauty.clear()
        listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_BEAUTY))
        itemMagicAdapter = ItemMagicAdapter(listItemBeauty) { item, _ ->
            listenerItem(item)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.rcViewItem).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rcViewItem).adapter = itemMagicAdapter
    }

    /**
     * ConfigBeauty decides which numbered lambda an item maps to. Items 9, 10, 28, 33, 34, 37 and
     * 38 do nothing here, and item 40 only resets the animation length to 500 ms.
     */
    private fun listenerItem(dataBeauty: DataBeauty) {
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


    /**
     * Unlike most panels, the body tuner receives bitmapOrigin as a nullable value without !!.
     */
    private fun showBodyTone() {
        showViewAnimation(findViewById<BodyTunerView>(R.id.bodyTunerView))
        findViewById<BodyTunerView>(R.id.bodyTunerView).setBitmap(bitmapOrigin)
    }

    /**
     * The parameter shadows the field, so the panel receives the bitmap passed in. Category and
     * index go to the panel first, then the remote sky, overlay and element sources. Both are
     * reset afterwards, so the next opening starts with nothing preselected.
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
        creativeFrameIndex = 0
        cateData = ""
    }

    private fun showColorSplash() {
        showViewAnimation(findViewById<ColorSplashView>(R.id.colorSplashView))
        findViewById<ColorSplashView>(R.id.colorSplashView).setBitmap(bitmapOrigin!!, 0)
    }

    /**
     * Effect and glitch panels appear without the slide-in animation.
     */
    private fun showEffectMagic() {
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


    /**
     * Hides loading, which also runs hideAllView on the first open panel, then shows the spiral
     * panel and gives it the remote spiral sources, the cut-out and the full image.
     */
    private fun showSpiral(bitmapCut: Bitmap, bitmapOrigin: Bitmap) {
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
     * With isAddCutBtnBody true, the cut-out goes straight to the focus editor. Otherwise
     * FindImage checks it with type 2: when it is not reported transparent the focus editor opens,
     * and when it is, the spiral panel opens directly.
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

    /**
     * Hides the loading layout by visibility rather than through hideLoading, so no other panel is
     * closed. The KEY_EDIT key comes back in the apply callback handled by listenerSpiralFocus.
     */
    private fun showFocusSpiral(bitmapFocus: Bitmap) {
        findViewById<LinearLayout>(R.id.llViewLoadingBeauty).visibility = View.GONE
        findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomViewBeauty).visibility = View.VISIBLE
        findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomViewBeauty).setBitmapOrigin(
            bitmapOrigin!!,
            bitmapFocus
        )
        findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomViewBeauty).setKey("KEY_EDIT")
    }


    /**
     * Adjust appears without the slide-in animation.
     */
    private fun showAdjust() {
        findViewById<View>(R.id.mAdjustCustomView).visibility = View.VISIBLE
        findViewById<AdjustCustomView>(R.id.mAdjustCustomView).setBitmapOrigin(bitmapOrigin!!)
    }

    private fun showTone() {
        showViewAnimation(findViewById<View>(R.id.toneView))
        findViewById<ToneView>(R.id.toneView).setBitmap(bitmapOrigin!!)
    }

    /**
     * The animation starts before the bitmap is set, and the panel still gets index and category
     * when no image is loaded. Only cateData is cleared afterwards; creativeFrameIndex stays.
     */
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
        cateData = ""
    }

    /**
     * Shape sources are set before the image is handed over.
     */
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
     * The five background show methods differ only in the category index given to the panel before
     * the bitmap: background, blur, emoji, effect or color.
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

    /**
     * The static data callback is cleared and replaced; once onBgChangeActive fires, it selects
     * category nameCate inside the background tab. It is registered before setBitmap. Because it
     * is stored on the class, the next goto method replaces it.
     */
    private fun gotoItemForChangeBG(index: Int, nameCate: String) {
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setCateWillShowIndex(
            BGChangeTypeCate.TYPE_BACKGROUND.ordinal
        )
        showViewAnimation(findViewById<View>(R.id.viewBgChange))
        BGChangeMagicView.setDataCallback(null)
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

    /**
     * Opens the color tab and, once onColorActive fires, the SINGLE_COLOR detail screen at the
     * given index. The gradient variant uses the same tab with the GRADIENT_COLOR key.
     */
    private fun gotoItemForSingleColor(index: Int) {
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setCateWillShowIndex(
            BGChangeTypeCate.TYPE_COLOR.ordinal
        )
        showViewAnimation(findViewById<View>(R.id.viewBgChange))
        BGChangeMagicView.setDataCallback(object : IBgChangeDataCallback {
            override fun onColorActive() {
                findViewById<BGChangeMagicView>(R.id.viewBgChange)?.gotoDetailScreenWithIndex(
                    index,
                    "SINGLE_COLOR"
                )
            }
        })

        findViewById<BGChangeMagicView>(R.id.viewBgChange).setBitmap(bitmapOrigin!!)
    }

    /**
     * The emoji detail index is one less than the given index, so the minimum index 1 from
     * getDataIntent maps to 0.
     */
    private fun gotoItemForEmoji(index: Int) {
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setCateWillShowIndex(
            BGChangeTypeCate.TYPE_EMOJI.ordinal
        )
        showViewAnimation(findViewById<View>(R.id.viewBgChange))
        BGChangeMagicView.setDataCallback(object : IBgChangeDataCallback {
            override fun onEmojiActive() {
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

    /**
     * The frame panel gets the full screen width and the screen height less 200 dp. On a 2340 px
     * tall screen where dpToPx returns 600, the height passed is 1740.
     */
    private fun showFrame() {
        showViewAnimation(findViewById<View>(R.id.mFrameCustomView))
        findViewById<FrameCustomView>(R.id.mFrameCustomView).setUrlFrame(
            ConstantMagic.BASE_URL_FRAME,
            ConstantMagic.URL_FRAME_ONLINE
        )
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

    /**
     * Shared apply path: shows loading, replaces the working bitmap, records it in history after
     * the interstitial callback, closes the first open panel, and hides loading 200 ms later.
     * Finally the logo mask view is laid out again.
     */
    private fun updateBeauty(bitmap: Bitmap) {
        showLoading()
        bitmapOrigin = bitmap
        updateThumbBeauty(true)
        hideAllView { }
        hideDelayLoading()
        findViewById<ImageView>(R.id.imgMaskLogo).requestLayout()
    }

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

    /**
     * The text layout becomes visible without animation. Quote sources come from isLocaleVn: the
     * VN pair when true, the EN pair otherwise; font sources are the same for both. The calls run
     * in order: sources, bottom layout, createView, then the bitmap with sizeAds.
     */
    private fun showTextSticker() {
        onlyTextMagicViewLayout.visibility = View.VISIBLE
        var vnBaseUrl = ""
        var vnUrlQuoteOnline = ""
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
        onlyTextMagicViewRoot.setBitmapOrigin(bitmapOrigin!!, false, sizeAds, 220.0f)

    }

    /**
     * Same setup order as the text panel, with sticker sources and 230 in place of 220.
     */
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


    /**
     * Called from checkStart with either the full working image or the crop result.
     */
    internal fun showStyleTransfer(bitmap: Bitmap) {
        showViewAnimation(viewStyleTransferMagic)
        viewStyleTransferMagic.setBitmap(bitmap)
    }

    internal fun showCartoonView(bitmap: Bitmap) {
        showViewAnimation(cartoonViewMagic)
        cartoonViewMagic.setBitmap(bitmap)
    }

    /**
     * Index and category are consumed once and reset to 0 and empty after the panel has them.
     */
    private fun showPip() {
        showViewAnimation(pipMagicView)
        pipMagicView.setDataStart(creativeFrameIndex, cateData)
        pipMagicView.setBitmap(bitmapOrigin!!)
        cateData = ""
        creativeFrameIndex = 0

    }

    private fun showSkinView() {
        showViewAnimation(spinKitView)
        spinKitView.setBitmap(bitmapOrigin)

    }

    /**
     * Replaces the working bitmap with a flipped copy (arguments false, true) and records it
     * through updateThumbBeauty(true). The horizontal variant passes true, false.
     */
    private fun showFlipV() {
        bitmapOrigin = bitmapOrigin?.let { g3.editor.magic.utils.BitmapUtils.createFlippedBitmap(it, false, true) }

        updateThumbBeauty(true)

    }

    private fun showFilipH() {
        bitmapOrigin = bitmapOrigin?.let { g3.editor.magic.utils.BitmapUtils.createFlippedBitmap(it, true, false) }

        updateThumbBeauty(true)

    }

    /**
     * Rotates by 90 degrees per tap. Four taps return the image to its starting orientation but
     * add four history entries.
     */
    private fun showRotateBitmap() {
        bitmapOrigin = bitmapOrigin?.let { with(g3.editor.magic.utils.BitmapUtils) { it.rotate(90.0f) } }
        updateThumbBeauty(true)
    }

    /**
     * Unlock states are refreshed on each opening. Category and index preselect a filter, and
     * cateData is cleared after use.
     */
    private fun showBeautyFilter() {
        filterBeautyView?.unlockVideo(InApp.isRemoveVideo())
        filterBeautyView?.unlockVip(InApp.isRemoveVideo())

        showViewAnimation(filterBeautyView)

        bitmapOrigin?.let {
            filterBeautyView.setBitmapOrigin(
                it,
                cateData, creativeFrameIndex, ConstantMagic.URL_BEAUTY_FILTER,
                ConstantMagic.URL_PRAME_FILTER
            )
        }

        cateData = ""

    }


    /**
     * Effect apply goes through updateBeauty; close runs hideAllView on the first visible panel.
     */
    private fun listenerEffect() {
        effectViewMagic.callbackEffect(object : EffectViewMagic.EffectClickListener {
            override fun onClickSave(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onClose() {
                hideAllView(EffectCloseCallback)
            }

            override fun onShowVip() {
                diaLogUnlockAds?.creative(resources.getString(R.string.text_tool_effect))!!.show()
            }

        })
    }

    /**
     * Picking an image from the sticker panel records TYPE_BEAUTY_STICKER, so onActivityResult
     * sends this panel the picked path rather than a bitmap.
     */
    private fun listenerOnlySticker() {
        onlyStickerMagicViewRoot.setMOnListenerOnlySticker(object : OnListenerOnlySticker {
            override fun onPickImage() {
                actionPickImage = "TYPE_BEAUTY_STICKER"
                pickImages()
            }

            override fun onShowDialogLock() {
                diaLogUnlockAds?.creative(resources.getString(R.string.text_tool_sticker))!!
                    .show()
            }

            // A null result throws at !!.
            override fun onClickApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }

            override fun onClickClose(bitmap: Bitmap?) {
                hideAllView { }
            }
        })
    }

    /**
     * The text panel's pick callback is empty, so this panel never starts image picking.
     */
    private fun listenerOnlyTextSticker() {
        onlyTextMagicViewRoot.setMOnListenerOnlySticker(object : OnListenerOnlySticker {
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
                hideAllView(BeautyFilterCloseCallback)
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

    /**
     * The slim listener's callbacks are named onCloseTone and onApplyTone; apply goes through
     * updateBeauty.
     */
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
                hideAllView(ColorSplashCloseCallback)
            }

            override fun onApply(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

    private fun listenerFocusMagic() {
        foFocusView.mOnFocusViewListener = (object : OnFocusViewListener {
            override fun onClickClose(bitmap: Bitmap?) {
                hideAllView(FocusMagicCloseCallback)
            }

            override fun onClickApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }
        })
    }


    private fun listenerBodyTone() {
        bodyTunerView.setOnBodyListener(object : BodyTunerListener {
            override fun onCloseBodyTuner() {
                hideAllView(BodyToneCloseCallback)
            }

            override fun onApplyBodyTuner(bitmap: Bitmap) {
                updateBeauty(bitmap)
                hideAllView(BodyToneApplyCallback)

            }
        })
    }

    /**
     * A null portrait result is ignored, and the panel stays open.
     */
    private fun listenerPortrait() {
        portraitMagicView.setPortraitBeautyListen(object :
            PortraitMagicView.PortraitBeautyListener {
            override fun onClose() {
                hideAllView { }
            }

            override fun onApply(bitmap: Bitmap?) {
                bitmap?.let { updateBeauty(it) }
            }
        })
    }

    /**
     * The result is posted with runOnUiThread before updateBeauty touches views.
     */
    private fun listenerGlitch() {
        // Glitch
        findViewById<ImageGlitchView>(R.id.glitchViewMagic).apply {
            setImageGlitchListener(object : ImageGlitchView.GlitchListener {
                override fun saveBitmap(bitmap: Bitmap?) {
                    runOnUiThread {
                        updateBeauty(bitmap!!)
                    }
                }

                override fun closeGlitch() {
                    hideAllView { }
                }

                override fun onShowDialog() {
                    // diaLogUnlockAds must be non-null here, because a null value passes
                    // through the safe call and then throws at !!. The same holds for every unlock
                    // dialog below.
                    diaLogUnlockAds?.creative(this@BeautyEditorActivity.resources.getString(R.string.string_glitch))!!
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
                    hideAllView(DoubleExBackCallback)
                }

                override fun onShowDialogLock() {
                    diaLogUnlockAds?.creative(resources.getString(R.string.double_nexposure))!!
                        .show()
                }

                override fun onClickApply(bitmap: Bitmap?) {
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

    /**
     * All six apply variants share updateBeauty.
     */
    private fun listenerBackground() {
        // background
        findViewById<BGChangeMagicView>(R.id.viewBgChange).setBGChangeListener(object :
            IBgChangeCallback {
            override fun onClose() {
                hideAllView(BackgroundCloseCallback)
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
                diaLogUnlockAds?.creative(resources.getString(R.string.changer_nbackground))!!
                    .show()
            }
        })
    }

    private fun listenerFrameMagic() {
        //frame magic
        findViewById<FrameCustomView>(R.id.mFrameCustomView).setListener(object :
            OnListenerFrameView {
            override fun onClickCancel() {
                hideAllView(FrameMagicCancelCallback)
            }

            override fun onClickApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }

            override fun onShowDialogLock() {
                diaLogUnlockAds?.creative(resources.getString(R.string.text_tool_frames))!!
                    .show()
            }
        })
    }

    /**
     * Only a KEY_EDIT apply is handled. The focus editor is hidden; then an open spiral panel gets
     * the new focus bitmap with the working image, or a closed one is opened through showSpiral.
     * Other keys leave the focus editor open.
     */
    private fun listenerSpiralFocus() {
        //spiral focus
        findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomViewBeauty).setListener(object :
            OnListenerApplySpiralFocus {
            override fun onClickCancel() {
                hideAllView { }
            }

            override fun onClickApply(bitmap: Bitmap?, keyFocus: String) {
                if (keyFocus == "KEY_EDIT") {
                    findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomViewBeauty).visibility =
                        View.GONE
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

    /**
     * The spiral result replaces bitmapOrigin directly and goes into history after the
     * interstitial. A null result skips the update but still closes the first open panel. Focus
     * sends the cut-out to the focus editor with isAddCutBtnBody true, which skips the
     * transparency check.
     */
    private fun listenerSpiral() {
        // Spiral
        findViewById<SpiralCustomView>(R.id.mSpiralCustomView).setListener(object :
            OnListenerSpiral {
            override fun onClickApply(bitmap: Bitmap?) {
                if (bitmap != null) {
                    this@BeautyEditorActivity.bitmapOrigin = bitmap
                    updateThumbBeauty(true)
                }
                hideAllView { }
            }

            override fun onClickCancel() {
                hideAllView { }
            }

            override fun onShowDialogLock() {
                diaLogUnlockAds?.creative(resources.getString(R.string.text_tool_spiral))!!
                    .show()
            }

            override fun onClickFocus(bitmap: Bitmap?) {
                showSpiralFocus(bitmap!!, true)
            }
        })
    }

    private fun listenerAdjustMagic() {
        //adjust magic
        findViewById<AdjustCustomView>(R.id.mAdjustCustomView).setOnListenerAdjust(object :
            OnListenerAdjustView {
            override fun onClickCancel() {
                hideAllView(AdjustMagicCancelCallback)
            }

            // Logs the result size before applying it; a null bitmap throws at !!.
            override fun onClickApply(bitmap: Bitmap?) {
                Log.d("LOC_VP_AD", "bitmap=" + bitmap!!.width)
                Log.d("LOC_VP_AD", "bitmap=" + bitmap.height)
                updateBeauty(bitmap)
            }

        })
    }

    /**
     * Closing with no working image finishes the activity, as happens when the editor was opened
     * straight into this panel without a path.
     */
    private fun listenerCreativeFrame() {
        //creative frame
        findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView)
            .setCreativeFrameListener(object : CreativeFrameMagicView.CreativeFrameListener {
                override fun onPickImage() {
                    this@BeautyEditorActivity.actionPickImage = "CATE_CREATIVE_FRAME"
                    pickImages()
                }

                override fun onCloseView() {
                    if (this@BeautyEditorActivity.bitmapOrigin == null) {
                        finish()
                    }
                    hideAllView(CreativeFrameCloseViewCallback)
                }

                override fun onShowDialogUnlock() {
                    diaLogUnlockAds?.creative(resources.getString(R.string.txt_tool_magic))!!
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
                hideAllView(CropCloseCallback)
            }

        })
    }

    /**
     * A null result reapplies the current working image, which pushes it as a new history entry.
     */
    private fun listenerDispersionMagic() {

        // dispersion custom view
        findViewById<DispersionCustomView>(R.id.mDispersionCustomView).setListenerCancelAndApply(
            object : OnListenerApplyDispersion {
                override fun onClickCancel() {
                    hideAllView(DispersionMagicCancelCallback)
                }

                override fun onClickApply(bitmap: Bitmap?) {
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
                hideAllView(DripCloseCallback)
            }
        })
    }

    /**
     * onChangePip starts image picking; onActivityResult makes the picked bitmap the PIP
     * background, and a cancelled pick clears the panel's loading state there.
     */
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
                this@BeautyEditorActivity.actionPickImage = "TYPE_BEAUTY_PIP"
                pickImages()
            }

            override fun onShowDialogUnlock() {
                diaLogUnlockAds?.creative(resources.getString(R.string.txt_features_pip))!!
                    .show()
            }
        })
    }

    /**
     * Sky writes its result straight into bitmapOrigin rather than through updateBeauty, so the
     * loading layout is not shown.
     */
    private fun listenerSky() {
        findViewById<MagicSkyView>(R.id.mSkyCustomView).mOnListenerActionMagicSky = (object :
            MGSOnListenerActionMagicSky {
            override fun onClickCancel() {
                hideAllView { }
            }

            override fun onClickApply(bitmap: Bitmap?) {
                bitmapOrigin = bitmap
                updateThumbBeauty(true)
                hideAllView { }
            }

            override fun onShowDialogLock() {
                super.onShowDialogLock()
                diaLogUnlockAds?.creative(resources.getString(R.string.text_tool_sky))!!.show()
            }
        })
    }

    private fun listenerSketch() {
        findViewById<SketchView>(R.id.sketchViewMagic).setListenerSketch(object : SketchView.SketchListener {
            override fun onSketchSuccess(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onCloseSketch() {
                hideAllView(isBackTask = {})
            }
        })
    }

    private fun listenerCartoon() {
        findViewById<CartoonViewMagic>(R.id.cartoonViewMagic).setCartoonListener(object : ICartoonListener {

            override fun onClose() {
                hideAllView(CartoonCloseCallback)
            }

            override fun onApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }
        })
    }

    /**
     * Skip passes the full working image, and apply passes the crop result. In both cases
     * checkStart picks the next panel from typeCropCartoon, and the crop panel is hidden directly
     * instead of through hideAllView.
     */
    private fun listenerTensorflow() {
        findViewById<CropMagicCartoonView>(R.id.cropCartoonView).setCropListener(object : ICropCartoonListenner {

            override fun onSkipClick() {
                checkStart(
                    { showCartoonView(bitmapOrigin!!) },
                    { showStyleTransfer(bitmapOrigin!!) })
                findViewById<CropMagicCartoonView>(R.id.cropCartoonView).visibility = View.GONE
            }

            override fun onApplyCrop(bitmap: Bitmap) {
                checkStart(
                    { showCartoonView(bitmap) },
                    { showStyleTransfer(bitmap) })
                findViewById<CropMagicCartoonView>(R.id.cropCartoonView).visibility = View.GONE
            }

            override fun onClose() {
                hideAllView(isBackTask = {})
            }
        })
    }

    /**
     * Any value other than CROP_CARTOON or CROP_STYLE runs neither block.
     */
    private fun checkStart(startCartoon: () -> Unit, startStyle: () -> Unit) {
        when (typeCropCartoon) {
            "CROP_CARTOON" -> startCartoon.invoke()
            "CROP_STYLE" -> startStyle.invoke()
        }
    }

    private fun listenerStyleTransfer() {
        findViewById<StyleTransferMagicView>(R.id.viewStyleTransferMagic).setStyleTransferListener(object : IStyleTransferCallback {

            override fun onClose() {
                hideAllView(isBackTask = {})
            }

            override fun onApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }
        })
    }

    private fun listenerBrushMagic() {
        findViewById<BrushViewMagic>(R.id.brushViewMagic).setBrushListener(object : BrushViewMagic.BrushMagicListener {
            override fun onSaveBrush(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onCloseBrush() {
                hideAllView(BrushMagicCloseCallback)
            }
        })
    }

    private fun listenerBeautyHair() {
        findViewById<HairColorMagicView>(R.id.hairColorView).setHairListener(object : HairColorMagicView.HairListener {

            override fun onCloseHair() {
                hideAllView(BeautyHairCloseCallback)
            }

            override fun onShowDialog() {
                diaLogUnlockAds?.creative(resources.getString(R.string.txt_tool_hair))!!.show()
            }

            override fun onSaveHair(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

    private fun listenerBeautySkin() {
        findViewById<SkinView>(R.id.spinKitView).setSkinBeautyListen(object : SkinView.SkinBeautyListener {
            override fun onCloseSkin() {
                hideAllView(BeautySkinCloseCallback)
            }

            override fun onApplySkin(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

    /**
     * Callers set actionPickImage first, so the result can be routed to the panel that asked.
     */
    private fun pickImages() {
        val intent = Intent(this, DirectPickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", "PICK_A_PHOTO")
        // The result for this request is handled in onActivityResult under PICK_IMAGE.
        startActivityForResult(intent, RequestCode.PICK_IMAGE)
    }

    /**
     * Tapping tab 0 to 4 refills the tool list with the beauty, add, creative, retouch or edit
     * items and scrolls back to the start. performClick runs before the listener is attached.
     */
    private fun setupSmoothBottomMenu() {
        findViewById<SmoothBottomBar>(R.id.bottomBar).performClick()
        findViewById<SmoothBottomBar>(R.id.bottomBar).setOnItemSelectedListener { id ->
            when (id) {
                0 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_BEAUTY))
                    findViewById<RecyclerView>(R.id.rcViewItem).scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }
                1 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_ADD))
                    findViewById<RecyclerView>(R.id.rcViewItem).scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }
                2 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_CREATIVE))
                    findViewById<RecyclerView>(R.id.rcViewItem).scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }
                3 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_RE_TOUCH))
                    findViewById<RecyclerView>(R.id.rcViewItem).scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }
                4 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_EDIT))
                    findViewById<RecyclerView>(R.id.rcViewItem).scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // PICK_IMAGE is the request code sent by pickImages; other request codes are ignored.
            if (requestCode == RequestCode.PICK_IMAGE) {
                // requireNonNull throws when the result carries no extras. A missing or empty
                // image list returns without loading anything.
                val mListImage = Objects.requireNonNull(data?.extras)?.getStringArrayList("KEY_GET_IMAGE")

                if (mListImage.isNullOrEmpty()) {
                    return
                }
                // Only the first picked path is used. Creative frame and PIP get the decoded
                // bitmap; the sticker panel gets the path string.
                g3.editor.magic.utils.BitmapUtils.loadBitmap(this@BeautyEditorActivity, mListImage[0]) { bitmap ->
                    if (actionPickImage == "CATE_CREATIVE_FRAME") {
                        findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView).setBitmapPeopleView(bitmap)
                    } else if (actionPickImage == "TYPE_BEAUTY_PIP") {
                        findViewById<PipMagicView>(R.id.pipMagicView).setBitmapBackground(bitmap)
                    } else if (actionPickImage == "TYPE_BEAUTY_STICKER") {
                        findViewById<OnlyStickerMagicView>(R.id.onlyStickerMagicViewRoot).setStickerImageOrBody(mListImage[0])
                    }
                }
            }
        } else {
            // A non-OK result only clears the PIP panel's loading state, and only when PIP started
            // the pick.
            if (actionPickImage == "TYPE_BEAUTY_PIP") {
                findViewById<PipMagicView>(R.id.pipMagicView).hideLoading()
            }
            return
        }
    }

    /**
     * Fades from 0 to 1 alpha while sliding up from 2200 px below. The safe call on visibility is
     * followed by view!!, so a null view throws.
     */
    private fun showViewAnimation(view: View?) {
        view?.visibility = View.VISIBLE
        ViewAnimator.animate(view!!).alpha(0f, 1f).translationY(2200f, 0f).duration(
            durationShowView
        ).start()
    }

    /**
     * Back closes the first open panel. When none was open, the exit dialog appears and the
     * activity finishes if the dialog reports true.
     */
    override fun onBackPressed() {
        hideAllView(isBackTask = {
            if (!it) {
                DiaLogBackApp(this, { if (it) finish() }).show()
            }
        })
    }

    /**
     * Sizes the thumbnail and the watermark overlay to the drawn image size reported by
     * DrawImageView, then redraws the logo mask. Nothing changes until an image is loaded.
     */
    override fun updateSize(width: Int, height: Int) {
        if (bitmapOrigin != null) {
            findViewById<DrawImageView>(R.id.imgThumbBeauty).layoutParams.width = width
            findViewById<DrawImageView>(R.id.imgThumbBeauty).layoutParams.height = height
            findViewById<RelativeLayout>(R.id.rlViewWaterRoot).layoutParams.width = width
            findViewById<RelativeLayout>(R.id.rlViewWaterRoot).layoutParams.height = height
            findViewById<ImageView>(R.id.imgMaskLogo).setImageBitmap(maskLogoFromBitmap())
        }
    }

    // Builds a transparent overlay the size of the original image; non-VIP users get the
    // watermark logo drawn in its bottom-right corner.
    fun maskLogoFromBitmap(): Bitmap? {
        if (bitmapOrigin == null) return null

        val tempBitmap =
            Bitmap.createBitmap(bitmapOrigin!!.width, bitmapOrigin!!.height, Bitmap.Config.ARGB_8888)

        // The logo is sized from the shorter side: for 1080 x 1920, 1080 * 0.111 gives a 119 px
        // square.
        val logoHeight =
            if (bitmapOrigin!!.width > bitmapOrigin!!.height) bitmapOrigin!!.height else bitmapOrigin!!.width

        bitmapWater = BitmapUtils.getResizedBitmap(bitmapWater, (logoHeight * 0.111).toInt(), (logoHeight * 0.111).toInt())

        val canvas = Canvas(tempBitmap)

        // VIP users get a fully transparent overlay.
        if (!InApp.isVip()) {
            val margin = UtilsCateFilterNew.convertDpToPixel(4f, this@BeautyEditorActivity).toInt()
            canvas.drawBitmap(
                bitmapWater!!,
                (bitmapOrigin!!.width - bitmapWater!!.width - margin).toFloat(),
                (bitmapOrigin!!.height - bitmapWater!!.height - margin).toFloat(),
                null
            )
        }
        return tempBitmap
    }

    /**
     * Has no body; setThumb calls it after each history update.
     */
    private fun setSizeView() {
    }
}
