/*
 * Runs a splash animation and then builds a configurable home screen that turns taps into
 * HomeListener callbacks. onCreate makes the window fullscreen, initializes Hawk, inflates the
 * layout and animates the logo and title. After timeEndAnimationSplash milliseconds on the main
 * looper, it sets up permissions, sizes the logo, wires the fixed buttons and configures
 * MagicHomeScreenView. That view loads its content from a URL and reports events through
 * MagicHomeListener; this class maps each event's funtion string to one HomeListener method.
 * Subclasses should assign mHomeListener and the mLayoutAds fields before the delay ends, because
 * createView takes the ad layouts at that moment and every callback is a no-op while mHomeListener
 * is null.
 */
package g3.module.home.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import com.orhanobut.hawk.Hawk

import contentserver.ContentHost
import g3.magic.module.homescreen.appinterface.MagicHomeListener
import g3.magic.module.homescreen.entities.MagicHomeDataModel
import g3.magic.module.homescreen.entities.MagicHomeProperty
import g3.magic.module.homescreen.entities.MagicHomePropertyListPhoto
import g3.magic.module.homescreen.ui.MagicHomeScreenView
import g3.module.home.R
import g3.module.home.appinterface.HomeListener
import g3.module.home.model.DataHomeResponseModel
import g3.module.home.utils.PermissionAppMagic
import g3.module.home.utils.SplashAppUtils

import java.util.TimerTask

/**
 * Subclasses must implement homeLoadAdsForRecyclerView, and they supply all behavior through
 * mHomeListener.
 */
abstract class HomeActivity : AppCompatActivity() {
    var mHomeListener: HomeListener? = null
    var mLayoutAds180: LinearLayout? = null
    var mLayoutAds50: LinearLayout? = null
    var mLayoutAds90: LinearLayout? = null
    var mLayoutAdsLarger: LinearLayout? = null
    var mLayoutAdsSmall: LinearLayout? = null
    private var mTimerTask: TimerTask? = null
    lateinit var mViewAds: LinearLayout
    var mListDataHome = arrayListOf<DataHomeResponseModel>()
    private var permissionApp: PermissionAppMagic? = null
    /**
     * Set by a camera tap and cleared once the permission callback has acted on it, so that
     * callback reopens the camera only after a camera tap.
     */
    private var isCameraClick = false

    /** Get Screen Device.  */
    private var mWidthScreen = 0
    /**
     * Both sizes are in pixels and are read again in initView after the delay.
     */
    private var mHeightScreen = 0
    /**
     * Horizontal slide offset for the splash animation, equal to the screen width.
     */
    private var distance = 0f
    /** Delay before the home screen is set up after the splash animation.  */
    var timeEndAnimationSplash = 2000L
    /**
     * Gives subclasses the current delay value.
     */
    fun getTimeEndAnimationSplash1() = timeEndAnimationSplash

    abstract fun homeLoadAdsForRecyclerView()

    /**
     * The order matters. Hawk is initialized before anything that could use it, the layout is
     * inflated before any findViewById, and the setup that needs the listener and ad layouts is
     * deferred until the splash animation has had time to play.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        Hawk.init(this).build()
        setContentView(R.layout.layout_home_activity)
        initViewAnimation()
        // All four steps run together on the main thread after timeEndAnimationSplash, which
        // defaults to 2000 ms. Changing that field after onCreate has no effect on this call.
        delayTime({
            initPermission()
            initView()
            onClick()
            initViewHome()
        }, timeEndAnimationSplash)
    }

    /**
     * The logo slides in from -distance to 0 over 1700 ms. The title then fades in and slides from
     * +distance to 0, starting once the logo has stopped.
     */
    private fun startAnimation() {
        ViewAnimator.animate(findViewById<RoundedImageView>(R.id.mgImageLogoApp))
            .dp()
            .translationX(-distance, .0f)
            .duration(1700)
            .start()
        // The 1700 ms delay matches the logo animation's duration, so the two animations run one
        // after the other.
        Handler().postDelayed({
            ViewAnimator.animate(findViewById<TextView>(R.id.llViewTitle))
                .duration(1000)
                .alpha(1f)
                .dp()
                .translationX(distance, 0.0f)
                .start()
        }, 1700)
    }

    /**
     * On a 1080×1920 screen the logo is resized to 291×301 px (1080×0.27 = 291.6 and 1920×0.157 =
     * 301.44, both truncated by toInt), and distance becomes 1080.
     */
    private fun initViewAnimation() {
        mWidthScreen =
            SplashAppUtils().getScreenWidth(this@HomeActivity)
        mHeightScreen =
            SplashAppUtils().getScreenHeight(this@HomeActivity)
        distance = mWidthScreen.toFloat()

        SplashAppUtils().resizeViewByPixel(
            findViewById<RoundedImageView>(R.id.mgImageLogoApp),
            (mWidthScreen * 0.27).toInt(),
            (mHeightScreen * 0.157).toInt(),
        )
        startAnimation()
    }

    /**
     * The lambda passed to PermissionAppMagic calls onCamera again only when the last fixed-button
     * tap was the camera.
     */
    private fun initPermission() {
        permissionApp = PermissionAppMagic(this@HomeActivity) {
            if (isCameraClick) {
                mHomeListener?.onCamera()
                isCameraClick = false
            }
        }
    }

    /**
     * Passes the ad containers and VIP flag straight to the home screen view. The safe call makes
     * this a no-op if the view is not in the current layout.
     */
    fun setAdsVip(
        ads50: LinearLayout?,
        ads90: LinearLayout?,
        ads180: LinearLayout?,
        adsSmall: LinearLayout?,
        adsLarger: LinearLayout?,
        isVip: Boolean
    ) {
        findViewById<MagicHomeScreenView>(R.id.homeHomeScreenView)
            ?.setLayoutAds(
                ads50,
                ads90,
                ads180,
                adsSmall,
                adsLarger,
                isVip
            )
    }

    /**
     * Does nothing until initPermission has run, which happens only after the splash delay.
     */
    fun requestPermission() {
        permissionApp?.requestPermission(this@HomeActivity)
    }

    /**
     * Recomputes the screen size and repeats the logo resize with the same 0.27 and 0.157 factors
     * used by initViewAnimation.
     */
    private fun initView() {
        mWidthScreen =
            SplashAppUtils().getScreenWidth(this@HomeActivity)
        mHeightScreen =
            SplashAppUtils().getScreenHeight(this@HomeActivity)
        SplashAppUtils().resizeViewByPixel(
            findViewById<RoundedImageView>(R.id.mgImageLogoApp),
            (mWidthScreen * 0.27).toInt(),
            (mHeightScreen * 0.157).toInt(),
        )
    }

    /**
     * Posts to the main looper, so the block always runs on the UI thread, even when this method
     * is called from another thread.
     */
    fun delayTime(data: () -> Unit, time: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            data()
        }, time)
    }

    /**
     * Giving the loading overlays a click listener makes them clickable, so taps on them are
     * consumed instead of reaching the views underneath.
     */
    private fun onClick() {
        findViewById<LinearLayout>(R.id.layoutLoading).setOnClickListener {
            print(false)
        }
        findViewById<LinearLayout>(R.id.layoutLoadingHome).setOnClickListener {
            print(false)
        }
        findViewById<RelativeLayout>(R.id.mgLayoutPhotoEditor).setOnClickListener {
            mHomeListener?.onClickPhotoEditor()
        }
        findViewById<RelativeLayout>(R.id.mgLayoutMoreTools).setOnClickListener {
            mHomeListener?.onMoreTools()
        }
        findViewById<ImageView>(R.id.btnVipHome).setOnClickListener {
            mHomeListener?.onClickVip()
        }
        findViewById<ImageView>(R.id.imgMenuHome).setOnClickListener {
            mHomeListener?.onClickSetting()
        }
        // The flag is set before onCamera so the permission callback can repeat the camera action
        // if permission is granted afterward.
        findViewById<RelativeLayout>(R.id.mgLayoutCamera).setOnClickListener {
            isCameraClick = true
            mHomeListener?.onCamera()
        }
    }

    private fun initViewHome() {
        // The first argument joins ContentHost.base() with a storage path, and the second is the
        // object path with its query. The third string is passed to the view unchanged.
        findViewById<MagicHomeScreenView>(R.id.homeHomeScreenView).setUrl(
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/",
            "API%2Fg3.removebg%2FRemovebg_home.json?alt=media&token=YOUR_DOWNLOAD_TOKEN",
            "_HAWK_HOME"
        )
        // The listener is attached before createView so that no callback fired during view
        // creation is missed.
        findViewById<MagicHomeScreenView>(R.id.homeHomeScreenView)
            .mMagicHomeListener = object : MagicHomeListener {
                override fun onCallApiSuccess() {
                    Log.d("LOC_VP_HOME", "onCallApiSuccess")
                    // Hides the home loading overlay once the view reports that its data loaded.
                    findViewById<LinearLayout>(R.id.layoutLoadingHome).visibility = View.GONE
                }

                override fun onClickBanner(homeDataModel: MagicHomeDataModel) {
                    onClickTypeBanner(homeDataModel)
                }

                override fun onClickList(homeDataModel: MagicHomeDataModel, position: Int) {
                    // Only the section's property is passed on. The tapped position chooses the
                    // item inside its list_photo.
                    onClickTypeList(homeDataModel.property, position)
                }

                override fun onClickViewAll(homeDataModel: MagicHomeDataModel) {
                    onClickViewAllHome(homeDataModel)
                }

                override fun onClickSlideTop(homeDataModel: MagicHomeDataModel, position: Int) {
                    // The item's own funtion decides the action, not the section's.
                    onClickTypeSlideTop(homeDataModel.property.list_photo[position])
                }

                override fun onClickSetting() {
                    mHomeListener?.onClickSetting()
                }

                override fun onClickVip() {
                    mHomeListener?.onClickVip()
                }
            }
        // Passes whatever values the ad layout fields hold at this moment. A field still null here
        // is passed as null.
        findViewById<MagicHomeScreenView>(R.id.homeHomeScreenView)
            .createView(
                mLayoutAds50,
                mLayoutAds90,
                mLayoutAds180,
                mLayoutAdsSmall,
                mLayoutAdsLarger
            )
    }

    /**
     * Each branch forwards the tapped item's index and cate to the HomeListener method for that
     * section type. An unmatched funtion does nothing, and pos must be a valid index into
     * list_photo.
     */
    private fun onClickTypeList(
        propertyResponseModel: MagicHomeProperty,
        pos: Int,
    ) {
        when (propertyResponseModel.funtion) {
            "BACKGROUND_COLOR" -> {
                mHomeListener?.onListBackgroundColor(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            "BACKGROUND_EMOJI" -> {
                mHomeListener?.onListBackgroundEmoji(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            "PIP" -> {
                mHomeListener?.onListPip(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            "SKY" -> {
                mHomeListener?.onListSky(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            "MAGIC" -> {
                mHomeListener?.onListMagic(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            "STORY" -> {
                mHomeListener?.onListStory(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            "BACKGROUND_GRADIENT" -> {
                mHomeListener?.onListBackgroundGradient(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            "BACKGROUND_CHANGER" -> {
                mHomeListener?.onListBackground(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            "COLLAGE" -> {
                mHomeListener?.onListCollage(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
            "FILTER" -> {
                mHomeListener?.onListFilter(
                    propertyResponseModel.list_photo[pos].index,
                    propertyResponseModel.list_photo[pos].cate
                )
            }
        }
    }

    /**
     * STORY and COLLAGE use the cate of the first photo, so they fail on an empty list_photo. Any
     * other funtion, or a missing match, does nothing.
     */
    private fun onClickViewAllHome(homeDataModel: MagicHomeDataModel) {
        when (homeDataModel.property.funtion) {
            "MAGIC" -> mHomeListener?.onMagicClick()
            "STORY" -> mHomeListener?.onDetailStory(homeDataModel.property.list_photo[0].cate)
            "COLLAGE" -> mHomeListener?.onDetailCollage(homeDataModel.property.list_photo[0].cate)
        }
    }

    /**
     * Matching is exact and case-sensitive. Several keys lead to the same callback; for example,
     * BANNER_FILTER_1 and BANNER_FILTER_2 both call onFilterClick. CREATIVE_COLLAGE passes an
     * empty category to onDetailCollage.
     */
    private fun onClickTypeBanner(homeDataModel: MagicHomeDataModel) {
        when (homeDataModel.property.funtion) {
            "BACKGROUNG_CHANGE" -> mHomeListener?.onBannerBackgroundChange()
            "SPRIAL" -> mHomeListener?.onBannerSpiral()
            "BACKGROUND_BLUR" -> mHomeListener?.onBannerBackgroundBlur()
            "TEXTONPHOTO" -> mHomeListener?.onBannerTextOn()
            "STICKER" -> mHomeListener?.onBannerSticker()
            "COLLAGE_CLASSIC" -> {
                mHomeListener?.onCollageMagicClick()
            }
            "BACKGROUND_EFECT" -> mHomeListener?.onBannerBackgroundEffect()
            "BACKGROUND_EMOJI" -> mHomeListener?.onBannerBackgroundEmoji()
            "CLASSIC_FRAME" -> mHomeListener?.onBannerFrameClassic()
            "BLUR_BACKGROUND" -> mHomeListener?.onBannerBackgroundBlur()
            "BANNER_FILTER_1" -> mHomeListener?.onFilterClick()
            "BANNER_FILTER_2" -> mHomeListener?.onFilterClick()
            "BANNER_PIP_1" -> mHomeListener?.onBannerPip()
            "BANNER_PIP_2" -> mHomeListener?.onBannerPip()
            "BANNER_STORY" -> mHomeListener?.onBannerStory()
            "PIP" -> mHomeListener?.onPipClick()
            "SKY" -> mHomeListener?.onBannerSky()
            "HAIR" -> mHomeListener?.onHairClick()
            "BRUSH" -> mHomeListener?.onBrushClick()
            "MAGIC" -> mHomeListener?.onMagicClick()
            "STORY" -> mHomeListener?.onBannerStory()
            "BACKGROUND_CHANGER" -> mHomeListener?.onBannerBackgroundChange()
            "CREATIVE_COLLAGE" -> mHomeListener?.onDetailCollage("")
            "PORTRAIT_CLASSIC" -> mHomeListener?.onBannerPortraitClassic()
            "GLITCH" -> mHomeListener?.onBannerGlitch()
        }
    }

    /**
     * This table differs from the banner one: here STICKER calls onStickerClick, and it also
     * handles BACKGROUND_COLOR, PORTRAIT and FILTER. Unmatched values are ignored.
     */
    private fun onClickTypeSlideTop(itemData: MagicHomePropertyListPhoto) {
        when (itemData.funtion) {
            "BACKGROUNG_CHANGE" -> mHomeListener?.onBannerBackgroundChange()
            "SPRIAL" -> mHomeListener?.onBannerSpiral()
            "TEXTONPHOTO" -> mHomeListener?.onBannerTextOn()
            "STICKER" -> mHomeListener?.onStickerClick()
            "COLLAGE_CLASSIC" -> {
                mHomeListener?.onCollageMagicClick()
            }
            "BACKGROUND_COLOR" -> mHomeListener?.onBackgroundColor()
            "BANNER_FILTER_1" -> mHomeListener?.onFilterClick()
            "PIP" -> mHomeListener?.onPipClick()
            "SKY" -> mHomeListener?.onBannerSky()
            "BRUSH" -> mHomeListener?.onBrushClick()
            "MAGIC" -> mHomeListener?.onMagicClick()
            "STORY" -> mHomeListener?.onBannerStory()
            "CREATIVE_COLLAGE" -> mHomeListener?.onDetailCollage("")
            "PORTRAIT_CLASSIC" -> mHomeListener?.onBannerPortraitClassic()
            "PORTRAIT" -> mHomeListener?.onPortraitClick()
            "FILTER" -> mHomeListener?.onFilterClick()
            "GLITCH" -> mHomeListener?.onBannerGlitch()
        }
    }

    /**
     * Runs the callback at once, on the caller's thread, without any check or animation.
     */
    fun backPressUiHome(
        onBackSuccess: () -> Unit
    ) {
        onBackSuccess()
    }
}
