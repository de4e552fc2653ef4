/*
 * Hosts the creative-frame picker, points its frame source at the magic API, and wires frame taps
 * and the lock dialog. In onCreate, listenerDialogLock runs before listenerFrame, so the unlock
 * dialog exists before the frame listener can show it. A tapped frame opens BeautyEditorActivity
 * with the frame's index and category folder. The video-unlock and VIP states are applied again on
 * every resume, and native ads load only for non-VIP users.
 */
package g3.editor.magic.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import g3.editor.R
import g3.editor.magic.beauty.BeautyEditorActivity
import g3.editor.magic.utils.AdsUtils
import g3.editor.magic.utils.ConstantMagic
import g3.editor.magic.vip.InApp
import g3.editor.magic.vip.VipUtils
import g3.module.creativeframemagic.data.entities.creativeframe.ListPhotoFrameMagic
import g3.module.creativeframemagic.ui.activity.DetailFrameMagicActivity
import g3.module.creativeframemagic.ui.activity.OnHomeHdPhotoListener
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame
import g3.module.dialogmagic.unlock.DiaLogUnlockAds
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

class AllFrameMagicActivity : DetailFrameMagicActivity() {

    /**
     * Created in listenerDialogLock and shared by all three unlock callbacks, which dismiss it
     * before unlocking.
     */
    var diaLogUnlockAds: DiaLogUnlockAds? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConstantCreativeFrame.setUrlFrame(ConstantMagic.URL_API_FRAME, ConstantMagic.PRAM_FRAME)
        listenerDialogLock()
        loadAds()
        listenerFrame()
    }

    private fun listenerFrame(){
        setHomeListener(object : OnHomeHdPhotoListener{
            override fun onCreativeFrameClick(link: String, cate: ListPhotoFrameMagic, i: Int) {
                // The intent is built inside the block handed to AdsUtils, so when the editor
                // opens depends on that helper.
                AdsUtils.showInterstitialIntentActivity {
                    val intent  = Intent(this@AllFrameMagicActivity, BeautyEditorActivity::class.java)
                    intent.putExtra("DATA_FRAME_INDEX", i)
                    intent.putExtra("DATA_FRAME_CATE", cate.folder.toString())
                    intent.putExtra("BEAUTY_CATE", "CATE_CREATIVE_FRAME")
                    startActivity(intent)
                }
            }

            override fun showDialogUnlock() {
                // The not-null assertion throws if creative returns null, so this depends on
                // listenerDialogLock having already built the dialog.
                diaLogUnlockAds?.creative(resources.getString(R.string.string_magic))!!.show()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // The unlocks are only applied when the flag is true, so the argument passed is always
        // true.
        if (InApp.isRemoveVideo()) {
            unlockVideo(InApp.isRemoveVideo())
        }
        if (InApp.isVip()) {
            unlockVip(InApp.isVip())
        }
    }


    // Unlock options: watch a video, buy "remove video", or subscribe
    fun listenerDialogLock() {
        val vipUtils = VipUtils(this) {}
        diaLogUnlockAds = DiaLogUnlockAds(this, {
            InstanceConnectLibWithAds.showVideo {
                diaLogUnlockAds?.dismiss()
                setUnlock()
            }
        }, {
            // The remove-video purchase only re-applies the video unlock, while the subscription
            // branch re-applies the VIP unlock.
            vipUtils.setKey("remove_video") {
                diaLogUnlockAds?.dismiss()
                unlockVideo(InApp.isRemoveVideo())
            }
        }, {
            vipUtils.setKey("subscription") {
                diaLogUnlockAds?.dismiss()
                unlockVip(InApp.isVip())
            }
            // Only the subscription option opens the VIP screen right after registering its key.
            vipUtils.showVip()
        })
    }

    private fun loadAds() {
        if (!InApp.isVip()){

            // Two separate containers are built the same way, each holding a loading placeholder
            // while its large native ad loads, and both are then handed to setViewAds.
            val mgLayoutAds  = (View.inflate(this, R.layout.layout_l, null) as LinearLayout)
            mgLayoutAds.addView(View.inflate(this, R.layout.loading_ad_lager_for_admob_facebook, null))
            InstanceConnectLibWithAds.loadAdsNative(mgLayoutAds, InstanceConnectLibWithAds.nativeLager)

            val ViewAds  = (View.inflate(this, R.layout.layout_l, null) as LinearLayout)
            ViewAds.addView(View.inflate(this, R.layout.loading_ad_lager_for_admob_facebook, null))
            InstanceConnectLibWithAds.loadAdsNative(ViewAds, InstanceConnectLibWithAds.nativeLager)

            setViewAds(mgLayoutAds, ViewAds)

        }

    }


}
