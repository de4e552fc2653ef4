/*
 * Runs the app's home menu: onCreate prepares folders, notification state, the loading overlay and
 * the menu listener at once, then after a delay runs initConfig. initConfig loads the cached
 * remote config, fetches ads control, sets up VIP handling and decides whether an app-open ad or a
 * full-screen native dialog covers the overlay before hideLoading fades it out. Each menu tap goes
 * through the HomeListener built in listenerConfigItem, which records typeCate, and for list items
 * positionItem and nameCate, and then either starts a screen directly or opens the picker through
 * pickImages. onActivityResult reads action and typeCate, which must still hold what the tap
 * stored, to send the picked paths to BeautyEditorActivity or PhotoEditorActivity. onDestroy
 * either ends the process or schedules a local alarm, depending on a Hawk flag that onBackPressed
 * clears.
 */
package g3.editor.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import butterknife.ButterKnife

import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.snap.appadskit.injection.SAAKApplication

import g3.editor.AppConst
import g3.editor.AppOpenManager
import g3.editor.AppUtils
import g3.editor.ControlMoreApp
import g3.editor.R.drawable
import g3.editor.R.id
import g3.editor.R.layout
import g3.editor.R.string
import g3.editor.R.xml
import g3.editor.RequestCode
import g3.editor.dialog.DialogConfirmSure
import g3.editor.enums.TypePhotoEditor
import g3.editor.magic.activity.CameraMagicActivity
import g3.editor.magic.activity.DirectMoreToolsActivity
import g3.editor.magic.activity.DirectPickImageActivity
import g3.editor.magic.activity.SettingMagicActivity
import g3.editor.magic.activity.StoryMagicActivity
import g3.editor.magic.activity.AllFrameMagicActivity
import g3.editor.magic.beauty.BeautyEditorActivity
import g3.editor.magic.utils.AdsUtils
import g3.editor.magic.utils.ConstantMagic
import g3.editor.magic.vip.InApp
import g3.editor.magic.vip.VipUtils
import g3.editor.notification.LocalNotification
import g3.editor.obj.DataRemoteConfig
import g3.editor.utils.photoeditor.FileUtilsEditor
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame
import g3.module.dialogmagic.DiaLogBackApp
import g3.module.home.activity.HomeActivity
import g3.module.home.appinterface.HomeListener
import g3.module.module_camera.utils.AppConstCamera
import g3.module.pickimage.activity.PickImageActivity
import g3.moduleadsmanager.AdsManager
import g3.moduleadsmanager.DialogNativeAdsFullScreen
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.movepic.module.openapp.utils.UtilViewOpenApp

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Objects

import kotlin.system.exitProcess

import lib.admob.OnContinueListener
import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener
import lib.myfirebase.MyFirebase
import lib.myfirebase.OnFetch
import lib.mylibutils.UtilLibKotlin

import mylibsutil.myinterface.OnCustomClickListener
import mylibsutil.util.ExtraUtils
import mylibsutil.util.SharePrefUtils
import mylibsutil.util.UtilLib

/**
 * Implements OnCustomClickListener only with an empty OnCustomClick; menu taps arrive through the
 * HomeListener object stored in mHomeListener by listenerConfigItem.
 */
class MenuActivity : HomeActivity(), OnCustomClickListener {

    /**
     * The overlay covering the menu during start-up. checkOpenApp sets its first visibility, and
     * hideLoading or the offline timer in hideLoadingIsNotConnected hides it. Several methods
     * dereference it with !!, so it must be bound in setUpConfig before any of them runs.
     */
    @JvmField
    var layoutLoading: LinearLayout? = null
    var layoutAds: LinearLayout? = null
    /**
     * Created in initVip, which runs only after the start-up delay. Until then onClickVip's safe
     * call does nothing. The callback passed in re-runs checkShowAdsPayPremium so ad state follows
     * purchase changes.
     */
    private var vipUtils: VipUtils? = null
    private var fileUtilsEditor: FileUtilsEditor? = null
    var dialogConfirmSure: DialogConfirmSure? = null
    /**
     * Created in setUpConfig. Its alarm is cancelled at start and scheduled again in onDestroy;
     * the !! there relies on onCreate having reached setUpConfig.
     */
    private var localNotification: LocalNotification? = null

    /**
     * Becomes true once the overlay is hidden, or at once on the short-delay start path in
     * onCreate. showAdsOpenApp reads it and skips the full-screen native dialog when it is already
     * true.
     */
    var isHideLoading = false
    private val timeDelay = 86400000
    /**
     * Computed once when the activity object is built, not when the alarm is set. For example, an
     * activity created at time T schedules its alarm for T + 86400000 ms, however long it stayed
     * open before onDestroy.
     */
    private val timeStart = Calendar.getInstance().timeInMillis + timeDelay
    /**
     * Starts as true, so the first checkShowAdsPayPremium for a non-VIP user counts as a change
     * and loads the menu ads. For a VIP user the first call sees no change and does nothing.
     */
    private var isVipResume = true

    private val ADMOB_ADS = "ADMOB"
    /**
     * Replaced by type_ads_native_menu when the cached remote-config JSON parses. Otherwise it
     * keeps "ADMOB".
     */
    private var typeAds = ADMOB_ADS

    /**
     * The category of the last tapped item. onActivityResult compares it by exact string against a
     * fixed set of values. Empty means the plain beauty editor, and a value that matches no branch
     * starts nothing.
     */
    private var typeCate = ""
    /**
     * The pick mode of the last pickImages call. "PICK_A_PHOTO" routes by typeCate; any other
     * value takes the collage branch in onActivityResult.
     */
    private var action = "PICK_A_PHOTO"
    /**
     * The list handlers set nameCate and positionItem. Banner and menu handlers that reach the
     * list-style branches in onActivityResult reset them to their defaults.
     */
    private var nameCate: String = ""
    /**
     * -1 marks "no list item" and is forwarded as DATA_FRAME_INDEX in that case.
     */
    private var positionItem: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the delayed initConfig, because it binds layoutLoading, which
        // hideLoadingIsNotConnected and hideLoading dereference with !!. It also installs the menu
        // listener, so taps work before the delay ends.
        setUpConfig()
        // Static folder and URL settings for the camera, magic and creative-frame modules are set
        // here, before any of those screens can be started from the menu.
        AppConstCamera.setFolderName(AppConst.FOLDER_SAVE_PHOTO)
        ConstantMagic.setFolder(AppConst.FOLDER_API)
        ConstantCreativeFrame.setUrlFrame(ConstantMagic.URL_API_FRAME, ConstantMagic.PRAM_FRAME)
        // Cached picker data is cleared on every creation, so a new pick does not reuse a result
        // from a former session.
        PickImageActivity.clearCache()
        // Two stored Hawk flags choose the start path. With "folder1" true and "folder2" false,
        // initConfig runs after only 500 ms. In every other case it waits timeEndAnimationSplash.
        val isCurrentOpenAppPrev = Hawk.get("folder1", false)
        if (isCurrentOpenAppPrev && !Hawk.get("folder2", false)) {
            delayTime({
                UtilViewOpenApp.pushFolder(true, "folder3")
                initConfig()
            }, 500)
            // Set right away rather than when the overlay hides, so the later showAdsOpenApp run
            // skips the full-screen native dialog on this path.
            isHideLoading = true
        } else {
            delayTime({
                // On the longer path the same key is pushed with false before initConfig runs.
                UtilViewOpenApp.pushFolder(false, "folder3")
                initConfig()
            }, timeEndAnimationSplash)
        }
    }

    /**
     * Called from the base class and from checkShowAdsPayPremium when VIP status is lost. Both
     * routes rebuild the ad containers through menuLoadAdsForRecyclerView.
     */
    override fun homeLoadAdsForRecyclerView() {
        menuLoadAdsForRecyclerView()
    }

    /**
     * The order matters. The alarm is cancelled first, views are bound before checkOpenApp reads
     * layoutLoading, and the listener is installed last.
     */
    private fun setUpConfig() {
        localNotification = LocalNotification(this)
        // Removes any alarm left by a previous onDestroy, so it does not fire while the menu is
        // open again.
        localNotification!!.cancelAlarm()
        initFileUtils()
        ButterKnife.bind(this)
        layoutLoading = findViewById(id.layoutLoading)
        // Makes sure the temp and share folders exist, each with its marker file, before any
        // editor writes into them.
        createHideFile(AppConst.TEMP_PHOTO, AppConst.HIDE_FOLDER_TEMP_PHOTO)
        createHideFile(AppConst.PATH_FILE_SAVE_SHARE_PHOTO, AppConst.HIDE_FOLDER_SHARE)
        checkOpenApp()
        listenerConfigItem()
    }

    private fun checkOpenApp() {
        // The overlay starts hidden only when policy flag 1 is set and flag 2 is not. In every
        // other combination it starts visible and waits for hideLoading or the offline timer.
        if (UtilViewOpenApp.isPolicyFolder1 && !UtilViewOpenApp.isPolicyFolder2) {
            layoutLoading!!.visibility = View.GONE
        } else {
            layoutLoading!!.visibility = View.VISIBLE
        }
    }

    /**
     * At most one flag moves forward per call. With isPolicyFolder1 false only folder1 is pushed.
     * With flag 1 true and flag 2 false, folder2 is pushed. With both true nothing is pushed.
     */
    private fun pushDataPolicy() {
        if (!UtilViewOpenApp.isPolicyFolder1) {
            UtilViewOpenApp.pushFolder(true, "folder1")
        } else {
            if (!UtilViewOpenApp.isPolicyFolder2) {
                UtilViewOpenApp.pushFolder(true, "folder2")
            }
        }
    }

    /**
     * The order matters. The offline timer starts first. The remote-config cache is read before
     * the ads-control fetch, and the ad decision in showAdsOpenApp is posted 1500 ms later, so it
     * sees whatever ads control is stored by then. initVip comes last.
     */
    private fun initConfig() {
        hideLoadingIsNotConnected()
        dialogConfirmSure = DialogConfirmSure(this)
        initRemoteData()
        pushDataPolicy()
        requestControlAds()
        showAdsOpenApp()

        initVip()
    }

    /**
     * creative is given null. Any later status change from VipUtils comes back through the
     * callback into checkShowAdsPayPremium.
     */
    private fun initVip() {
        vipUtils = VipUtils(this) {
            checkShowAdsPayPremium()
        }
        vipUtils?.creative(null)
    }

    private fun initRemoteData() {
        // The provider authority is built from the package name. For example, package "a.b" gives
        // "a.b.fileprovider".
        AppConst.CAPTURE_IMAGE_FILE_PROVIDER = packageName + ".fileprovider"
        // A successful fetch only writes the raw string to preferences. The read below does not
        // wait for OnSuccess and uses whatever string is stored when it runs.
        MyFirebase.initFirebaseRemote(
            this,
            xml.remote_config_defaults,
            true,
            object : OnFetch {
                override fun OnSuccess(data: String) {
                    SharePrefUtils.putString("KEY_SAVE_DATA_REMOTE_CONFIG", data)
                }

                override fun OnFail() {}
            })
        val json: String = SharePrefUtils.getString(
            "KEY_SAVE_DATA_REMOTE_CONFIG",
            ""
        )
        // An empty cache skips parsing. Any exception from Gson, or from reading the parsed field,
        // is swallowed and typeAds keeps its previous value.
        if (json.isNotEmpty()) {
            try {
                val dataRemoteConfig = Gson().fromJson(json, DataRemoteConfig::class.java)
                typeAds = dataRemoteConfig.type_ads_native_menu
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Acts only when there is no network at call time. Offline, showAdsOpenApp posts nothing, so
     * this 3000 ms timer is what clears the overlay in that case.
     */
    private fun hideLoadingIsNotConnected() {
        if (!UtilLib.getInstance().haveNetworkConnection(this)) {
            delayTime({
                // The visibility check leaves isHideLoading untouched when the overlay was already
                // hidden by another path.
                if (layoutLoading!!.visibility == View.VISIBLE) {
                    layoutLoading!!.visibility = View.GONE
                    isHideLoading = true
                }
            }, 3000)
        }
    }

    /**
     * The runnable decides what ends the loading state. With no AppOpenManager instance it hides
     * at once. With an app-open ad ready, it hides after the ad continues. Otherwise, if the
     * overlay is not yet hidden and ads control allows ads, a full-screen native dialog hides it
     * on dismiss. If none of these apply, it hides directly. When isHideLoading is already true
     * and no app-open ad is available, the runnable changes nothing.
     */
    private fun showAdsOpenApp() {
        val activity = this
        val runnable = Runnable {
            if (AppOpenManager.Instance == null) {
                hideLoading()
                return@Runnable
            }
            if (AppOpenManager.Instance.isAdAvailable) {
                AppOpenManager.Instance.showAdIfAvailable(object : OnContinueListener {
                    override fun onContinue() {
                        hideLoading()
                    }
                })
            } else {
                if (!isHideLoading) {
                    val adsManager = AdsManager.getInstance()
                    val modelAdsControl = adsManager.adsControl
                    if (modelAdsControl.isAds) {
                        val dialogNativeAdsFullScreen = DialogNativeAdsFullScreen(
                            activity
                        ) { dialog: DialogInterface? -> hideLoading() }
                        // When the dialog asks for house ads, ControlMoreApp.loadNative fills the
                        // layout it passes, using the argument 4.
                        dialogNativeAdsFullScreen.setCallBackLoadHouseAds { layoutAds: LinearLayout? ->
                            ControlMoreApp.loadNative(
                                activity,
                                layoutAds,
                                4
                            )
                        }
                        dialogNativeAdsFullScreen.show()
                    } else {
                        hideLoading()
                    }
                }
            }
        }
        // Looper.myLooper() returns null on a thread without a Looper, and the !! then throws.
        // This method is reached through initConfig from delayTime.
        val handler = Handler(Looper.myLooper()!!)
        // The runnable is posted only when policy flag 3 is false and the device is online.
        // Otherwise no ad is shown and the overlay relies on the other hide paths.
        if (!UtilViewOpenApp.isPolicyFolder3) {
            Log.d("LOC_ADS", "show")
            if (UtilLib.getInstance().haveNetworkConnection(this)) {
                handler.postDelayed(runnable, 1500)
            }
        }
    }

    /**
     * Builds two native-ad containers, each inflated from layout_l with a loading placeholder
     * inside. It asks InstanceConnectLibWithAds to fill them with its large and 180 formats,
     * stores them in mLayoutAdsLarger and mLayoutAds180, and passes them to setAdsVip.
     */
    private fun menuLoadAdsForRecyclerView() {
        val context = this

        val layoutAdsLarger = View.inflate(context, layout.layout_l, null) as LinearLayout
        layoutAdsLarger.addView(
            View.inflate(
                context,
                layout.loading_ad_lager_for_admob_facebook,
                null
            )
        )
        InstanceConnectLibWithAds.loadAdsNative(
            layoutAdsLarger,
            InstanceConnectLibWithAds.nativeLager
        )
        // Stored before setAdsVip so the same container objects are the ones handed over below.
        mLayoutAdsLarger = layoutAdsLarger

        val layoutAds180 = View.inflate(context, layout.layout_l, null) as LinearLayout
        layoutAds180.addView(
            View.inflate(
                context,
                layout.loading_ad_180_for_admob_facebook,
                null
            )
        )
        InstanceConnectLibWithAds.loadAdsNative(
            layoutAds180,
            InstanceConnectLibWithAds.native180
        )
        mLayoutAds180 = layoutAds180

        // The 180 container goes in the third argument and the large one in the fifth, with false
        // last. The VIP branch of checkShowAdsPayPremium instead passes all nulls with true.
        setAdsVip(
            null,
            null,
            mLayoutAds180,
            null,
            mLayoutAdsLarger,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a purchase or expiry that happened on another screen updates
        // the ad state when the user returns.
        checkShowAdsPayPremium()
        Log.d("LOC_VP_TEST", "menu =" + Locale.getDefault().language)
    }

    private fun listenerConfigItem() {
        // Every handler except onClickSetting and the empty onClickAds first checks the network,
        // shows a toast and returns when offline. The rest fall into three kinds. Some set
        // typeCate and call pickImages, and the real target is chosen later in onActivityResult.
        // Some start a screen directly. onCollageMagicClick uses the multiple-photo pick.
        mHomeListener = object : HomeListener() {

            override fun onClickVip() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                vipUtils?.showVip()
            }

            override fun onBackgroundColor() {
                // The base implementation runs before the network check, so it runs even when
                // offline.
                super.onBackgroundColor()
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // TYPE_BEAUTY_BG_COLOR is routed to startBeautyCateActivity, which sends no index
                // or name, so positionItem and nameCate are not reset here.
                typeCate = "TYPE_BEAUTY_BG_COLOR"
                pickImages("PICK_A_PHOTO")
            }

            override fun onBannerSky() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // TYPE_BEAUTY_SKY is shared with onListSky and goes through the four-argument
                // startBeautyActivity, which forwards these fields. Without the reset, a tap on
                // onListSky(3, "x") followed by this banner would still send index 3 and name "x".
                positionItem = -1
                nameCate = ""
                typeCate = "TYPE_BEAUTY_SKY"
                pickImages("PICK_A_PHOTO")
            }

            override fun onBannerPortraitClassic() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // TYPE_BEAUTY_PORTRAIT goes to startBeautyCateActivity with only the category and
                // the path.
                typeCate = "TYPE_BEAUTY_PORTRAIT"
                pickImages("PICK_A_PHOTO")
            }

            override fun onBannerFrameClassic() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                typeCate = "TYPE_BEAUTY_FRAME"
                pickImages("PICK_A_PHOTO")
            }

            override fun onBannerTextOn() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                typeCate = "TYPE_BEAUTY_TEXT"
                pickImages("PICK_A_PHOTO")
            }

            override fun onBannerBackgroundEmoji() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                typeCate = "TYPE_BEAUTY_BG_EMOJI"
                pickImages("PICK_A_PHOTO")
            }

            override fun onBannerBackgroundEffect() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                typeCate = "TYPE_BEAUTY_BG_EFFECT"
                pickImages("PICK_A_PHOTO")
            }

            override fun onClickPhotoEditor() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Empty typeCate makes onActivityResult call the one-argument startBeautyActivity,
                // which passes only the picked path.
                typeCate = ""
                pickImages("PICK_A_PHOTO")
            }

            override fun onClickSetting() {
                // The only handler here that opens a screen without checking the network.
                intentSetting()
            }

            override fun onBrushClick() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }

                MyFirebase.sendEvent(this@MenuActivity, "MENU_BRUSH")
                // TYPE_BEAUTY_BRUSH goes to startBeautyCateActivity after the pick.
                typeCate = "TYPE_BEAUTY_BRUSH"
                pickImages("PICK_A_PHOTO")
            }

            override fun onPipClick() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_PIP")
                // TYPE_BEAUTY_PIP goes to startBeautyCateActivity. The list variant uses
                // TYPE_BEAUTY_LIST_PIP instead.
                typeCate = "TYPE_BEAUTY_PIP"
                pickImages("PICK_A_PHOTO")
            }

            override fun onMagicClick() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }

                // The analytics event is sent inside the block, so it is recorded only when
                // AdsUtils.showInterstitialIntentActivity runs the block, together with the
                // launch.
                AdsUtils.showInterstitialIntentActivity {
                    MyFirebase.sendEvent(this@MenuActivity, "MENU_MAGIC")
                    val intent = Intent(this@MenuActivity, AllFrameMagicActivity::class.java)
                    startActivity(intent)
                }
            }

            // Opens the story tab for the given category with index -1, without picking a photo.
            override fun onDetailStory(cate: String) {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                AdsUtils.showInterstitialIntentActivity {
                    MyFirebase.sendEvent(this@MenuActivity, "MENU_STORY")
                    val intent = Intent(this@MenuActivity, StoryMagicActivity::class.java)
                    intent.putExtra("BEAUTY_CATE", "STORY_TAB_STORY")
                    intent.putExtra("DATA_FRAME_CATE", cate)
                    intent.putExtra("DATA_FRAME_INDEX", -1)
                    startActivity(intent)
                }
            }

            // Same as onDetailStory, but it selects the collage tab and sends a different event
            // name.
            override fun onDetailCollage(cate: String) {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                AdsUtils.showInterstitialIntentActivity {
                    MyFirebase.sendEvent(this@MenuActivity, "MENU_COLLAGE_CREATIVE")
                    val intent = Intent(this@MenuActivity, StoryMagicActivity::class.java)
                    intent.putExtra("BEAUTY_CATE", "STORY_TAB_COLLAGE")
                    intent.putExtra("DATA_FRAME_CATE", cate)
                    intent.putExtra("DATA_FRAME_INDEX", -1)
                    startActivity(intent)
                }
            }

            override fun onCollageMagicClick() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Hands off to nextPicListImageForPhotoCollage, which switches action to the
                // multiple-photo pick.
                MyFirebase.sendEvent(this@MenuActivity, "MENU_CLASSIC_COLLAGE")
                nextPicListImageForPhotoCollage()
            }

            override fun onStickerClick() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_STICKER")
                // TYPE_BEAUTY_STICKER is routed through the four-argument startBeautyActivity, so
                // the list fields are reset to -1 and empty.
                positionItem = -1
                nameCate = ""
                typeCate = "TYPE_BEAUTY_STICKER"
                pickImages("PICK_A_PHOTO")
            }

            override fun onPortraitClick() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Starts the same AllFrameMagicActivity as onMagicClick, but records a different
                // event.
                AdsUtils.showInterstitialIntentActivity {
                    MyFirebase.sendEvent(this@MenuActivity, "MENU_CLASSIC_PORTRAIT")
                    val intent = Intent(this@MenuActivity, AllFrameMagicActivity::class.java)
                    startActivity(intent)
                }
            }

            override fun onHairClick() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_HAIR")
                typeCate = "TYPE_BEAUTY_HAIR"
                pickImages("PICK_A_PHOTO")
            }

            override fun onFilterClick() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_FILTER")
                typeCate = "TYPE_BEAUTY_FILTER"
                pickImages("PICK_A_PHOTO")
            }

            override fun onMoreTools() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Starts the tools screen with no interstitial block and no extras.
                startActivity(Intent(this@MenuActivity, DirectMoreToolsActivity::class.java))
            }

            override fun onCamera() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_CAMERA")
                // startCamera checks the camera permission before opening the camera.
                startCamera()
            }

            override fun onBannerSticker() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_STICKER")
                // Same fields and category as onStickerClick, so both entry points reach the
                // editor the same way.
                positionItem = -1
                nameCate = ""
                typeCate = "TYPE_BEAUTY_STICKER"
                pickImages("PICK_A_PHOTO")
            }

            override fun onBannerPip() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_PIP")
                typeCate = "TYPE_BEAUTY_PIP"
                pickImages("PICK_A_PHOTO")
            }

            override fun onBannerSpiral() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Spiral, glitch and blur banners reset the list fields because their categories
                // go through the four-argument startBeautyActivity.
                MyFirebase.sendEvent(this@MenuActivity, "MENU_SPIRAL")
                positionItem = -1
                nameCate = ""
                typeCate = "TYPE_BEAUTY_SPIRAL"
                pickImages("PICK_A_PHOTO")
            }

            override fun onBannerBackgroundBlur() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_BACKGROUND_BLUR")
                positionItem = -1
                nameCate = ""
                typeCate = "TYPE_BEAUTY_LIST_BACKGROUND_BLUR"
                pickImages("PICK_A_PHOTO")
            }

            override fun onBannerBackgroundChange() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_BACKGROUND_CHANGER")
                // Uses TYPE_BEAUTY_LIST_COLLAGE, the same category as onListBackground, so the
                // reset keeps an earlier list index from reaching the editor.
                positionItem = -1
                nameCate = ""
                typeCate = "TYPE_BEAUTY_LIST_COLLAGE"
                pickImages("PICK_A_PHOTO")
            }

            override fun onBannerGlitch() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_GLITCH")
                positionItem = -1
                nameCate = ""
                typeCate = "TYPE_BEAUTY_GLITCH"
                pickImages("PICK_A_PHOTO")
            }

            override fun onListMagic(index: Int, cate: String) {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // No pick happens here. BeautyEditorActivity is started directly with
                // CATE_CREATIVE_FRAME, the index and the category, and positionItem, nameCate and
                // typeCate are left unchanged.
                MyFirebase.sendEvent(this@MenuActivity, "MENU_MAGIC")
                startBeautyActivity("CATE_CREATIVE_FRAME", index, cate)
            }

            override fun onListFilter(index: Int, cate: String) {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_FILTER")
                // The index and category are kept in fields because they are needed only after the
                // picker returns, in onActivityResult.
                positionItem = index
                nameCate = cate
                typeCate = "TYPE_BEAUTY_LIST_FILTER"
                pickImages("PICK_A_PHOTO")
            }

            override fun onListSky(index: Int, cate: String) {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_SKY")
                positionItem = index
                nameCate = cate
                // Same category as onBannerSky. Only the stored index and name tell the two entry
                // points apart.
                typeCate = "TYPE_BEAUTY_SKY"
                pickImages("PICK_A_PHOTO")
            }

            override fun onListCollage(index: Int, cate: String) {

                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_COLLAGE_CREATIVE")
                // The fields are set, but no pick follows. StoryMagicActivity is started at once
                // with the same values.
                positionItem = index
                nameCate = cate
                typeCate = "STORY_TAB_COLLAGE"
                startStoryActivity(typeCate, positionItem, nameCate)
            }

            override fun onListStory(index: Int, cate: String) {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_STORY")
                positionItem = index
                nameCate = cate
                typeCate = "STORY_TAB_STORY"
                startStoryActivity(typeCate, positionItem, nameCate)
            }

            override fun onBannerStory() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Unlike onDetailStory, this starts the screen without the interstitial block and
                // without index or category extras.
                MyFirebase.sendEvent(this@MenuActivity, "MENU_STORY")
                val intent = Intent(this@MenuActivity, StoryMagicActivity::class.java)
                intent.putExtra("BEAUTY_CATE", "STORY_TAB_STORY")
                startActivity(intent)
            }

            override fun onListBackground(index: Int, cate: String) {

                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_BACKGROUND_CHANGER")
                // TYPE_BEAUTY_LIST_COLLAGE after the pick opens the four-argument
                // startBeautyActivity with this index and name.
                positionItem = index
                nameCate = cate
                typeCate = "TYPE_BEAUTY_LIST_COLLAGE"
                pickImages("PICK_A_PHOTO")
            }

            override fun onListBackgroundColor(index: Int, cate: String) {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_BACKGROUND_COLOR")
                positionItem = index
                nameCate = cate
                typeCate = "TYPE_BEAUTY_LIST_BACKGROUND_COLOR"
                pickImages("PICK_A_PHOTO")
            }

            override fun onListBackgroundEmoji(index: Int, cate: String) {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_BACKGROUND_EMOJI")
                positionItem = index
                nameCate = cate
                typeCate = "TYPE_BEAUTY_LIST_BACKGROUND_EMOJI"
                pickImages("PICK_A_PHOTO")
            }

            override fun onListBackgroundGradient(index: Int, cate: String) {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Records the same event name as onListBackgroundColor but stores the gradient
                // category.
                MyFirebase.sendEvent(this@MenuActivity, "MENU_BACKGROUND_COLOR")
                positionItem = index
                nameCate = cate
                typeCate = "TYPE_BEAUTY_LIST_BACKGROUND_GRADIENT"
                pickImages("PICK_A_PHOTO")
            }

            override fun onListPip(index: Int, cate: String) {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_PIP")
                positionItem = index
                nameCate = cate
                typeCate = "TYPE_BEAUTY_LIST_PIP"
                pickImages("PICK_A_PHOTO")
            }

            // Ad clicks from the menu are ignored.
            override fun onClickAds() {}
        }
    }

    /**
     * Stores TYPE_BEAUTY_COLLAGE, but because action becomes PICK_MULTIPLE_PHOTO, onActivityResult
     * takes the collage branch and does not compare typeCate.
     */
    fun nextPicListImageForPhotoCollage() {
        typeCate = "TYPE_BEAUTY_COLLAGE"
        pickImages("PICK_MULTIPLE_PHOTO")
    }

    private fun startCamera() {
        // When the permission is missing, requestPermission runs and the camera does not open in
        // this call. A later tap with the permission granted opens it.
        if (AppUtils.isPermissionAllow(this, Manifest.permission.CAMERA)) {
            // Sticker data held by the camera screen is cleared before a new camera session
            // starts.
            CameraMagicActivity.clearDataSticker()
            val intent = Intent(this, CameraMagicActivity::class.java)
            // The camera screen receives the file name, the extension and the save folder. The
            // folder is the same AppConst path that Settings receives.
            intent.putExtra("NAME_PHOTO_SAVE", "image")
            intent.putExtra("FORMAT_FILE_SAVE", ".jpg")
            intent.putExtra("PATH_FILE_SAVE_PHOTO", AppConst.PATH_FILE_SAVE_PHOTO)
            startActivity(intent)
        } else {
            requestPermission()
        }
    }

    private fun intentSetting() {
        val path = AppConst.PATH_FILE_SAVE_PHOTO
        val intent = Intent(
            this,
            SettingMagicActivity::class.java
        )
        // Settings receives the photo save folder under INTENT_KEY_PATH_FOLDER.
        intent.putExtra("INTENT_KEY_PATH_FOLDER", path)
        startActivity(intent)
    }

    private fun initFileUtils() {
        // The callback is empty, so nothing happens here when FileUtilsEditor reports back.
        fileUtilsEditor = FileUtilsEditor(this) {
        }
    }

    /**
     * Waits 500 ms, then fades the overlay over 500 ms, so the overlay is gone about 1000 ms after
     * the call. Only after the fade ends does it set isHideLoading and call requestPermission, so
     * the permission prompt appears once the menu is visible.
     */
    fun hideLoading() {
        delayTime({
            UtilLibKotlin.hideViewWithAnimationAlpha(
                layoutLoading!!, 500,
                object : lib.mylibutils.OnContinueListener {
                    override fun onContinueListener() {
                        isHideLoading = true
                        requestPermission()
                    }
                })
        }, 500)
    }

    private fun checkShowAdsPayPremium() {
        // Acts only when VIP status differs from the last seen value. For example, with
        // isVipResume true and the user not VIP, premium is turned off and ads are loaded, and
        // isVipResume becomes false. The next resume with the same status does nothing.
        if (InApp.isVip() != isVipResume) {
            if (InApp.isVip()) {
                AdsManager.getInstance().setPremium(true)
                setAdsVip(null, null, null, null, null, true)
            } else {
                AdsManager.getInstance().setPremium(false)
                homeLoadAdsForRecyclerView()
            }
        }
        // Updated on every call, whether or not a change was handled, so each status change
        // triggers one reload or one removal.
        isVipResume = InApp.isVip()
    }

    /**
     * The action is kept in a field because onActivityResult needs it to pick a branch. PICK_IMAGE must
     * match the request code checked there.
     */
    private fun pickImages(action: String) {
        // Kept in a field so the result handler can read it. A second pick started before the
        // first returns overwrites it.
        this.action = action
        val intent = Intent(this, DirectPickImageActivity::class.java)
        // The picker receives the same action string under KEY_PICK_IMAGE.
        intent.putExtra("KEY_PICK_IMAGE", action)
        startActivityForResult(intent, RequestCode.PICK_IMAGE)
    }

    /**
     * Creates the folder, then an empty file at targetNoMediaPath if none exists. An existing file
     * is left as is, and an IOException is only printed, so start-up goes on without the file.
     */
    private fun createHideFile(folder: String, targetNoMediaPath: String) {
        ExtraUtils.createFolder(folder)
        val file = File(targetNoMediaPath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun onBackPressed() {
        // backPressUiHome receives a block that builds the exit dialog. Choosing to leave clears
        // the flag and ends the process; the other choice does nothing.
        backPressUiHome {
            val diaLogBackApp = DiaLogBackApp(this) { choose ->
                if (choose) {
                    // The flag is cleared before exit, which matches the check in onDestroy that
                    // ends the process when the flag is false.
                    Hawk.put("FOLDER_GO_TO_HOME", false)
                    System.exit(0)
                }
            }
            diaLogBackApp.show()
        }
    }

    /**
     * The fetch runs asynchronously. A non-empty response replaces AdsManager's ads control, while
     * an empty response or a failure leaves the previous control in place.
     */
    private fun requestControlAds() {
        ManagerStorage.getStringFromUrl(this, AppConst.API_CONTROL_ADS,
            object : OnGetStringFromUrlListener {
                override fun OnSuccessListener(str: String) {
                    if (str.isNotEmpty()) {
                        AdsManager.getInstance().setAdsControl(str)
                    }
                }

                override fun OnFailListener() {}
            })
    }

    override fun onDestroy() {
        // Without the go-to-home flag the whole process is ended here
        if (!Hawk.get<Boolean>("FOLDER_GO_TO_HOME", false)) {
            // SAAKApplication.destroy runs before the process ends, and super.onDestroy is never
            // reached on this path.
            SAAKApplication.destroy()
            exitProcess(0)
        }

        // Reached only when FOLDER_GO_TO_HOME is true. The alarm uses timeStart, fixed at
        // construction, and the app name as both title and text.
        localNotification!!.startAlarm(
            timeStart,
            resources.getString(string.app_name),
            resources.getString(string.app_name),
            drawable.icon_196,
            drawable.icon_196
        )
        super.onDestroy()
    }

    /**
     * Touch events from OnCustomClickListener are ignored.
     */
    override fun OnCustomClick(v: View, event: MotionEvent) {}
    /**
     * Only request PICK_IMAGE with RESULT_OK is handled. A cancelled pick leaves typeCate, positionItem
     * and nameCate as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.PICK_IMAGE) {
                // Routing runs inside UtilLib's handlerDoWork. It reads action and typeCate as
                // they are when the work runs, not when the result was delivered.
                UtilLib.getInstance().handlerDoWork {
                    if (this.action == "PICK_A_PHOTO") {
                        val bundle =
                            data?.extras
                        // requireNonNull throws a NullPointerException when RESULT_OK arrives
                        // without extras, so the picker must always return a bundle with a
                        // successful result.
                        Objects.requireNonNull(bundle)
                        val listPath = bundle?.getStringArrayList("KEY_GET_IMAGE")
                        // A missing or empty list starts nothing, and only listPath[0] is used in
                        // the single-photo branch.
                        if (listPath != null && !listPath.isEmpty()) {
                            if (typeCate.isEmpty()) {
                                startBeautyActivity(listPath[0])
                            } else if (typeCate == "TYPE_BEAUTY_HAIR") {
                                startBeautyCateActivity(
                                    typeCate,
                                    listPath[0]
                                )
                            } else if (typeCate == "TYPE_BEAUTY_BG_EMOJI") {
                                startBeautyCateActivity(
                                    typeCate,
                                    listPath[0]
                                )
                            } else if (typeCate == "TYPE_BEAUTY_BG_EFFECT") {
                                startBeautyCateActivity(typeCate, listPath[0])
                            } else if (typeCate == "TYPE_BEAUTY_BG_COLOR") {
                                startBeautyCateActivity(typeCate, listPath[0])
                            } else if (typeCate == "TYPE_BEAUTY_FRAME") {
                                startBeautyCateActivity(typeCate, listPath[0])
                            } else if (typeCate == "TYPE_BEAUTY_TEXT") {
                                startBeautyCateActivity(typeCate, listPath[0])
                            } else if (typeCate == "TYPE_BEAUTY_LIST_FILTER") {
                                // The list-style categories, plus sky, sticker, spiral, glitch and
                                // blur, go to the four-argument startBeautyActivity, which also
                                // carries the stored list name.
                                startBeautyActivity(
                                    typeCate,
                                    positionItem,
                                    nameCate,
                                    listPath[0]
                                )
                            } else if (typeCate == "TYPE_BEAUTY_BRUSH") {
                                startBeautyCateActivity(typeCate, listPath[0])
                            } else if (typeCate == "TYPE_BEAUTY_FILTER") {
                                startBeautyCateActivity(typeCate, listPath[0])
                            } else if (typeCate == "TYPE_BEAUTY_PIP") {
                                startBeautyCateActivity(typeCate, listPath[0])
                            } else if (typeCate == "TYPE_BEAUTY_PORTRAIT") {
                                startBeautyCateActivity(typeCate, listPath[0])
                            } else if (typeCate == "TYPE_BEAUTY_SKY") {
                                startBeautyActivity(
                                    typeCate,
                                    positionItem,
                                    nameCate,
                                    listPath[0]
                                )
                            } else if (typeCate == "TYPE_BEAUTY_LIST_COLLAGE") {
                                startBeautyActivity(
                                    typeCate,
                                    positionItem,
                                    nameCate,
                                    listPath[0]
                                )
                            } else if (typeCate == "TYPE_BEAUTY_LIST_BACKGROUND_COLOR") {
                                startBeautyActivity(
                                    typeCate,
                                    positionItem,
                                    nameCate,
                                    listPath[0]
                                )
                            } else if (typeCate == "TYPE_BEAUTY_LIST_BACKGROUND_EMOJI") {
                                startBeautyActivity(
                                    typeCate,
                                    positionItem,
                                    nameCate,
                                    listPath[0]
                                )
                            } else if (typeCate == "TYPE_BEAUTY_LIST_BACKGROUND_GRADIENT") {
                                startBeautyActivity(
                                    typeCate,
                                    positionItem,
                                    nameCate,
                                    listPath[0]
                                )
                            } else if (typeCate == "TYPE_BEAUTY_STICKER") {
                                startBeautyActivity(
                                    typeCate,
                                    positionItem,
                                    nameCate,
                                    listPath[0]
                                )
                            } else if (typeCate == "TYPE_BEAUTY_SPIRAL") {
                                startBeautyActivity(
                                    typeCate,
                                    positionItem,
                                    nameCate,
                                    listPath[0]
                                )
                            } else if (typeCate == "TYPE_BEAUTY_GLITCH") {
                                startBeautyActivity(
                                    typeCate,
                                    positionItem,
                                    nameCate,
                                    listPath[0]
                                )
                            } else if (typeCate == "TYPE_BEAUTY_LIST_BACKGROUND_BLUR") {
                                startBeautyActivity(
                                    typeCate,
                                    positionItem,
                                    nameCate,
                                    listPath[0]
                                )
                            } else if (typeCate == "TYPE_BEAUTY_LIST_PIP") {
                                startBeautyActivity(
                                    typeCate,
                                    positionItem,
                                    nameCate,
                                    listPath[0]
                                )
                            }
                        }
                    } else {
                        // Any action other than PICK_A_PHOTO lands here, and every returned path
                        // is passed to the collage editor, not just the first.
                        val bundle =
                            data?.extras
                        Objects.requireNonNull(bundle)
                        val pathList = bundle?.getStringArrayList(
                            "KEY_GET_IMAGE"
                        )
                        if (pathList != null && !pathList.isEmpty()) {
                            nextPhotoEditorActivity(
                                TypePhotoEditor.PHOTO_COLLAGE,
                                pathList
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The grid style is the number of picked paths; for example, three paths give grid style 3 and
     * start at image 0. The list and grid extras are added only for PHOTO_COLLAGE, while the type
     * and IS_SORT_TAB are always set.
     */
    private fun nextPhotoEditorActivity(typePhoto: TypePhotoEditor, pathList: ArrayList<String>) {
        AdsUtils.showInterstitialIntentActivity {
            val intent = Intent(this, PhotoEditorActivity::class.java)
            if (typePhoto === TypePhotoEditor.PHOTO_COLLAGE) {
                intent.putExtra("BUNDLE_KEY_GRID_STYLE", pathList.size)
                intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0)
                intent.putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", pathList)
            }
            // The cast to Serializable selects the putExtra overload for Serializable values.
            intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", typePhoto as Serializable)
            intent.putExtra("IS_SORT_TAB", false)
            startActivity(intent)
        }
    }

    /**
     * Used when typeCate is empty. The editor receives only the path, with no category.
     */
    private fun startBeautyActivity(path: String) {
        AdsUtils.showInterstitialIntentActivity {
            val intent = Intent(this, BeautyEditorActivity::class.java)
            intent.putExtra("PATH_BEAUTY", path)
            startActivity(intent)
        }
    }

    /**
     * Used by onListMagic to open a frame category without a picked photo.
     */
    private fun startBeautyActivity(cate: String, page: Int, cateName: String) {
        AdsUtils.showInterstitialIntentActivity {
            val intent = Intent(this, BeautyEditorActivity::class.java)
            intent.putExtra("DATA_FRAME_INDEX", page)
            intent.putExtra("DATA_FRAME_CATE", cateName)
            intent.putExtra("BEAUTY_CATE", cate)
            startActivity(intent)
        }
    }

    /**
     * Carries the category, list name and picked path for categories that can come from a list
     * item or a banner.
     */
    private fun startBeautyActivity(cate: String, page: Int, cateName: String, path: String) {
        AdsUtils.showInterstitialIntentActivity {
            val intent = Intent(this, BeautyEditorActivity::class.java)
            intent.putExtra("DATA_FRAME_INDEX", positionItem)
            intent.putExtra("DATA_FRAME_CATE", cateName)
            intent.putExtra("BEAUTY_CATE", cate)
            intent.putExtra("PATH_BEAUTY", path)
            startActivity(intent)
        }
    }

    /**
     * Sends only the category and the path, with no index or list name.
     */
    private fun startBeautyCateActivity(cate: String, path: String) {
        AdsUtils.showInterstitialIntentActivity {
            val intent = Intent(this, BeautyEditorActivity::class.java)
            intent.putExtra("BEAUTY_CATE", cate)
            intent.putExtra("PATH_BEAUTY", path)
            startActivity(intent)
        }
    }

    /**
     * Used by onListCollage and onListStory. cate is passed as BEAUTY_CATE, which selects the tab.
     */
    private fun startStoryActivity(cate: String, page: Int, cateName: String) {
        AdsUtils.showInterstitialIntentActivity {
            val intent = Intent(this, StoryMagicActivity::class.java)
            intent.putExtra("DATA_FRAME_INDEX", page)
            intent.putExtra("DATA_FRAME_CATE", cateName)
            intent.putExtra("BEAUTY_CATE", cate)
            startActivity(intent)
        }
    }

    // Nothing is written to the persistent state
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {}
}
