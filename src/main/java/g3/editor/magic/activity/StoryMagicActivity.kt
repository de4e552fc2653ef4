/*
 * Runs the full-screen story editor view and connects it to ads, VIP purchases, an unlock dialog,
 * an image picker and photo saving. onCreate wires each piece in order. The view reports back
 * through listeners and EventBus events, and the activity answers by posting unlock events or by
 * opening the picker or save screens. The activity shares some state across callbacks: key is set
 * by an unlock request and used when a rewarded video ends, creativeIndex is used once when data
 * is ready, and timeStart spaces out save navigation. It stays registered on EventBus from onStart
 * until onDestroy, and its subscriptions are sticky.
 */
package g3.editor.magic.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import g3.editor.AppConst
import g3.editor.R
import g3.editor.magic.utils.ConstantMagic
import g3.editor.magic.vip.InApp
import g3.editor.magic.vip.VipUtils
import g3.editor.utils.photoeditor.FileUtilsEditor
import g3.libstoryui.callback.IOnStoryDataListenner
import g3.module.dialogmagic.unlock.DiaLogUnlockAds
import g3.moduleadsmanager.AdsManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.modulestory.callback.KeyAds
import g3.modulestory.callback.StoryEventAds
import g3.modulestory.callback.StoryEventGetMultiImage
import g3.modulestory.callback.StoryEventPickMultiImage
import g3.modulestory.callback.StoryEventShowUnlock
import g3.modulestory.callback.StoryPlayVideo
import g3.modulestory.callback.StoryShowAdsFull
import g3.modulestory.callback.StoryUnlockVideo
import g3.modulestory.callback.StoryVip
import g3.modulestory.utils.StoryUtils
import g3.modulestory.view.StoryMagicView

import kotlinx.android.synthetic.main.activity_story_magic.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoryMagicActivity : AppCompatActivity() {
    /**
     * Intent item index, -1 when absent. onDataReadly passes it on plus one and then resets it.
     * For example, an extra of 3 opens item 4 the first time, and any later data-ready call passes
     * 0.
     */
    private  var creativeIndex = -1
    private var cateData = ""
    private var vipUtils: VipUtils? = null
    private var vipUtilsDialog: VipUtils? = null
    var diaLogUnlockAds: DiaLogUnlockAds? = null
    private var key: KeyAds? = null
    /**
     * Time of the last save navigation in millis. It starts at 0, so the first save always passes
     * the 1000 ms gap check in intentToSave.
     */
    private var timeStart: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_story_magic)

        loadAds()
        setUrlFilter()
        getIntentData()
        saveBitmap()
        listenerDialogLock()
        initVip()
    }

    private fun setUrlFilter(){
        StoryUtils.setUrlFilter(ConstantMagic.URL_BEAUTY_FILTER, ConstantMagic.URL_PRAME_FILTER)
    }

    private fun initVip(){
        // The callback re-applies VIP and remove-video state to the view and the ads manager each
        // time VipUtils invokes it.
        vipUtils = VipUtils(this) { checkShowAdsPayPremium() }
        vipUtils?.creative(null)

    }

    /**
     * The two checks are independent, so a user with both VIP and remove-video gets both a
     * StoryVip and a StoryUnlockVideo event.
     */
    private fun checkShowAdsPayPremium() {
        storyMagicView.checkVipStory(InApp.isVip())
        storyMagicView.onCheckIsTextEditor()
        AdsManager.getInstance().isPremium = InApp.isVip()
        if (InApp.isVip()) {
            unLockAllVip()
        }
        if (InApp.isRemoveVideo()) {
            unLockAllVideo()
        }
    }

    /**
     * Ads load only for non-VIP users. Two large native containers go to setViewAds and one small
     * container goes to the bottom slot. Each container holds a loading placeholder before its ad
     * loads.
     */
    private fun loadAds() {
        if (!InApp.isVip()) {
            val nativeLayout = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            nativeLayout.addView(
                View.inflate(
                    this,
                    R.layout.loading_ad_lager_for_admob_facebook,
                    null
                )
            )
            InstanceConnectLibWithAds.loadAdsNative(nativeLayout, InstanceConnectLibWithAds.nativeLager)
            val nativeLayoutSplash = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            nativeLayoutSplash.addView(
                View.inflate(
                    this,
                    R.layout.loading_ad_lager_for_admob_facebook,
                    null
                )
            )
            InstanceConnectLibWithAds.loadAdsNative(nativeLayoutSplash, InstanceConnectLibWithAds.nativeLager)
            storyMagicView.setViewAds(nativeLayout, nativeLayoutSplash)

            val nativeLayoutGallery = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            nativeLayoutGallery.addView(
                View.inflate(
                    this,
                    R.layout.loading_ad_small_for_admob_facebook,
                    null
                )
            )
            InstanceConnectLibWithAds.loadAdsNative(nativeLayoutGallery, InstanceConnectLibWithAds.nativeSmall)
            storyMagicView.setAdsBottom(nativeLayoutGallery)

        }
    }

    private fun getIntentData(){
        creativeIndex  = intent.getIntExtra("DATA_FRAME_INDEX", -1)
        intent.getStringExtra("DATA_FRAME_CATE")?.let {
            cateData = it
        }
        val cateTabFilter = intent.getStringExtra("BEAUTY_CATE")
        // A missing or empty BEAUTY_CATE extra falls back to the "STORY_TAB_STORY" tab.
        showTab(if (!cateTabFilter.isNullOrEmpty()) cateTabFilter else "STORY_TAB_STORY")
    }


    private fun showTab(cate: String) {
        storyMagicView?.setTabSelected(cate)
        // The listener is set before initData so the load result has somewhere to go. A failed
        // load closes the activity.
        storyMagicView?.setOnDataListenner(object : IOnStoryDataListenner {
            override fun onDataReadly(type: String) {
                storyMagicView?.gotoEditWithItemCate(cateData, creativeIndex + 1, type)
                // The reset makes the intent's item open only on the first successful load.
                creativeIndex  = -1
            }

            override fun onDataLoadFailured(error : String) {
                finish()
            }
        })
        storyMagicView?.initData()

    }

    private fun saveBitmap(){
        storyMagicView?.setStoryMagicViewListener(object : StoryMagicView.IStoryMagicView{
            override fun onSavedBitmap(bitmap: Bitmap) {
                saveFileBeauty(bitmap)
            }
            override fun onClickWaterMark() {
                vipUtils?.showVip()
            }
        })
    }

    private fun saveFileBeauty(bitmapOrigin: Bitmap) {
        // The file name is the current millis, for example "1700000000000.jpg", saved as JPEG in
        // AppConst.FOLDER_SAVE_PHOTO. The resulting path goes on to intentToSave.
        FileUtilsEditor(this) {}.saveExternal(
            bitmapOrigin,
            System.currentTimeMillis().toString() + "",
            ".jpg", "image/jpeg",
            AppConst.FOLDER_SAVE_PHOTO
        ) { path ->
            intentToSave(path)
        }
    }

    private fun intentToSave(path: String?) {
        // An interstitial may show, using the time30s spacing, before the callback runs. Inside
        // it, navigation only happens if more than 1000 ms have passed since the last one. The
        // activity then finishes, so Back does not return to the editor.
        InstanceConnectLibWithAds.showInterstitialWithTime({
            if (System.currentTimeMillis() - timeStart > 1000) {
                timeStart = System.currentTimeMillis()
                val intent1 = Intent(this, SaveBeautyActivity::class.java)
                intent1.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", path)
                startActivity(intent1)
                Log.d("LOC_VP","1")
                finish()
            }
        }, InstanceConnectLibWithAds.time30s)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering only in onDestroy keeps events arriving while the activity is stopped.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The dialog has three actions: a rewarded video, a remove-video purchase, and a subscription
     * purchase that also opens the VIP screen. Each action posts its unlock event and dismisses
     * the dialog once it succeeds.
     */
    fun listenerDialogLock() {
        vipUtilsDialog = VipUtils(
            this
        ) { }
        diaLogUnlockAds = DiaLogUnlockAds(
            this,
            {
                InstanceConnectLibWithAds.showVideo {
                    unLockAllAdsVideo()
                    diaLogUnlockAds?.dismiss()
                }
            },
            {
                vipUtilsDialog?.setKey("remove_video") {
                    unLockAllVideo()
                    diaLogUnlockAds?.dismiss()
                }
            },

            {
                vipUtilsDialog?.setKey("subscription") {
                    unLockAllVip()
                    diaLogUnlockAds?.dismiss()
                }
                vipUtilsDialog?.showVip()
            }
        )
    }


    /**
     * unlock all by watching ads video
     */
    internal fun unLockAllAdsVideo() {
        // Uses the key stored by the most recent onEventShowUnlock to tell the view which item the
        // video unlocks.
        EventBus.getDefault().post(key?.let { StoryPlayVideo(it) })
    }

    internal fun unLockAllVideo() {
        // Posts the current remove-video purchase state, not a fixed true.
        EventBus.getDefault().post(StoryUnlockVideo(InApp.isRemoveVideo()))
    }

    /**
     * unlock all by buy pro
     */
    internal fun unLockAllVip() {
        EventBus.getDefault().post(StoryVip(InApp.isVip()))
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventPickMultiImage(event: StoryEventPickMultiImage) {
        // A count above 1 asks the picker for exactly that many photos, all required. A count of 1
        // or less asks for a single photo.
        val numberImage = event.numberImage
        val intent = Intent(this, DirectPickImageActivity::class.java)
        if (numberImage > 1) {
            intent.putExtra("KEY_PICK_IMAGE", "PICK_MULTIPLE_PHOTO")
            intent.putExtra("KEY_NUMBER_IMAGE", numberImage)
            intent.putExtra("MUST_PICK_ALL_IMAGE", true)
        } else {
            intent.putExtra("KEY_PICK_IMAGE", "PICK_A_PHOTO")
        }
        // The picker's result comes back through resultLauncher to doSomeOperations.
        resultLauncher.launch(intent)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventShowAds(event: StoryShowAdsFull) {
        // The interstitial uses the longer time90s spacing, and StoryEventAds is posted from its
        // callback.
        InstanceConnectLibWithAds.showInterstitialWithTime(
            {
                EventBus.getDefault().post(StoryEventAds())
            },
            InstanceConnectLibWithAds.time90s
        )
    }

    /**
     * shows the unlock dialog for the item sent over the event bus
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventShowUnlock(event: StoryEventShowUnlock) {
        // The key is kept so a later rewarded video can unlock this same item.
        key = event.key
        diaLogUnlockAds?.creative(event.title)!!.show()
    }



    /**
     * The launcher is registered as a property initializer, during construction, because the
     * Activity Result API requires registration before the activity starts.
     */
    private val    resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { doSomeOperations(it) }
    private fun  doSomeOperations(result : ActivityResult){
        // Only an OK result with a non-empty "KEY_GET_IMAGE" list is forwarded as
        // StoryEventGetMultiImage. A cancelled result or an empty list posts nothing.
        if ((result.resultCode == RESULT_OK)) {
            val data = result.data
            if (data != null) {
                val extras = data.extras
                val strings = extras!!.getStringArrayList("KEY_GET_IMAGE")
                if (strings != null && strings.isNotEmpty()) {
                    val eventGetImage = StoryEventGetMultiImage()
                    eventGetImage.listPathString = strings
                    EventBus.getDefault().post(eventGetImage)
                }
            }
        }
    }
}
