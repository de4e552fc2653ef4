/*
 * Settings screen built on MagicSettingActivity that routes the base class's SettingListener
 * callbacks to VIP purchase, rating, policy, feedback, sharing, gallery and image-picking actions.
 * onCreate installs the listener, loads a native ad and creates the confirm dialog, while onResume
 * rebuilds VipUtils each time and shows or hides ads according to InApp.isVip(). getPathFolder
 * copies the folder path from the launching intent into mPath, which both gallery actions forward
 * to DirectGalleryActivity. Picking an image opens DirectPickImageActivity, and onActivityResult
 * passes the first returned path to BeautyEditorActivity behind an interstitial.
 */
package g3.editor.magic.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import g3.editor.R
import g3.editor.RequestCode
import g3.editor.activity.MenuActivity
import g3.editor.dialog.DialogConfirmSure
import g3.editor.magic.beauty.BeautyEditorActivity
import g3.editor.magic.utils.AdsUtils
import g3.editor.magic.vip.InApp
import g3.editor.magic.vip.VipUtils
import g3.module.home.activity.MagicSettingActivity
import g3.module.home.appinterface.SettingListener
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import java.util.Locale
import lib.mylibutils.OnContinueListener
import mylibsutil.util.ExtraUtils
import mylibsutil.util.UtilLib

class SettingMagicActivity : MagicSettingActivity() {
    /**
     * Created in initVip on every onResume, so it stays null until the first resume, and
     * onClickVip's safe call does nothing before then.
     */
    private var vipUtils: VipUtils? = null
    private var dialogConfirmSure: DialogConfirmSure? = null
    var mPath = ""

    override fun onResume() {
        super.onResume()
        initVip()
        checkShowAdsPayPremium()
    }

    override fun onPause() {
        super.onPause()
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    //---------------   KHỞI TẠO CÁC BIẾN CỦA THƯ VIỆN VIP  MUA IN-APP
    //---------------------------------------------------------------------------------------------------------------------------------
    private fun initVip() {
        // The lambda re-runs the ad check from inside VipUtils, and onResume also calls
        // checkShowAdsPayPremium directly right after initVip.
        vipUtils = VipUtils(this) { checkShowAdsPayPremium() }
        vipUtils?.creative(null)
    }

    private fun checkShowAdsPayPremium() {
        if (InApp.isVip()) hideAds() else showAds()
    }

    fun restoreVip() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onListener()

        // Loads a native ad of the native180 type into the llAdsSettingMagic container once per
        // creation, independent of the VIP check made on resume.
        InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.llAdsSettingMagic), InstanceConnectLibWithAds.native180)
        dialogConfirmSure = DialogConfirmSure(this)
    }

    override fun getPathFolder() {
        // The launching intent must carry INTENT_KEY_PATH_FOLDER, otherwise the !! throws a
        // NullPointerException.
        mPathFolderGallery = intent.getStringExtra("INTENT_KEY_PATH_FOLDER")!!
        // mPath keeps a copy of the folder path, which the gallery intents in onListener read.
        mPath = mPathFolderGallery
    }


    private fun onListener() {
        mSettingListener = object : SettingListener {
            override fun onClickVip() {
                Log.d("LOC_VP_VIP", "onClickVip")
                vipUtils?.showVip()
            }

            override fun onClickRate() {
                // Rate and check-update behave the same way: the store detail page for this
                // packageName opens only after the user continues in the confirm dialog.
                dialogConfirmSure?.show(object : OnContinueListener {
                    override fun onContinueListener() {
                        UtilLib.getInstance().showDetailApp(this@SettingMagicActivity, packageName)
                    }
                })
            }

            override fun onClickPolicy() {
                val urlPolicy = "https://policy.example/privacy"
                ExtraUtils.openBrowser(this@SettingMagicActivity, urlPolicy)
            }

            override fun onClickFeedback() {
                val mail = resources.getString(R.string.email_developer)
                ExtraUtils.feedBack(this@SettingMagicActivity, mail, packageName)
            }

            override fun onClickRestore() {
                this@SettingMagicActivity.vipUtils!!.restoreVip()
            }

            override fun onClickCheckUpdate() {
                dialogConfirmSure?.show(object : OnContinueListener {
                    override fun onContinueListener() {
                        UtilLib.getInstance().showDetailApp(this@SettingMagicActivity, packageName)
                    }
                })
            }

            override fun onClickCheckShare() {
                shareApp()
            }

            override fun onClickAddImage() {
                pickImages()
            }

            override fun onClickViewAll() {
                // View-all sends position -1, while galleryClick sends the tapped index, for
                // example 3. In both cases the launch runs inside the callback given to
                // showInterstitialIntentActivity.
                AdsUtils.showInterstitialIntentActivity {
                    val intent = Intent(this@SettingMagicActivity, DirectGalleryActivity::class.java)
                    intent.putExtra("INTENT_KEY_PATH_FOLDER", mPath)
                    intent.putExtra("INTENT_POSITION_GALLERY", -1)
                    startActivity(intent)
                }
            }

            override fun galleryClick(position: Int) {
                AdsUtils.showInterstitialIntentActivity {
                    val intent = Intent(this@SettingMagicActivity, DirectGalleryActivity::class.java)
                    intent.putExtra("INTENT_KEY_PATH_FOLDER", mPath)
                    intent.putExtra("INTENT_POSITION_GALLERY", position)
                    startActivity(intent)
                }
            }

            override fun onLocale(locale: Locale) {
            }
        }
    }

    private fun pickImages() {
        val i = Intent(this, DirectPickImageActivity::class.java)
        // PICK_A_PHOTO tells the picker which mode to use, and onActivityResult reads only the
        // first path it returns.
        i.putExtra("KEY_PICK_IMAGE", "PICK_A_PHOTO")
        // Request code PICK_IMAGE must match the check in onActivityResult.
        startActivityForResult(i, RequestCode.PICK_IMAGE)
    }

    private fun shareApp() {
        // Any exception while building or starting the share chooser is swallowed, so a failed
        // share does nothing.
        try {
            val i = Intent(Intent.ACTION_SEND)
            i.type = "text/plain"
            i.putExtra(Intent.EXTRA_SUBJECT, "My application name")
            // The template is filled in before trimIndent runs, so the unindented app-name line
            // brings the common indent to zero. Only the blank first and last lines are dropped,
            // which leaves a whitespace line, the app name, a blank line and then the store
            // address for packageName.
            val sAux = "\n" + resources.getString(R.string.app_name) + "\n\n"
            val shareMessage = """
                ${sAux}https://play.google.com/store/apps/details?id=$packageName
                                """.trimIndent()
            i.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(i, "choose one"))
        } catch (ignored: Exception) {
        }
    }

    private fun gotoHome() {
        val intent = Intent(this@SettingMagicActivity, MenuActivity::class.java)
        // NEW_TASK with CLEAR_TASK empties the task so MenuActivity becomes its only activity, and
        // finish() ends this screen as well.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    // Handles the photo returned by the picker
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == RequestCode.PICK_IMAGE) {
            // A RESULT_OK reply must include extras with a KEY_GET_IMAGE list, otherwise one of
            // the !! operators throws.
            val list: ArrayList<String> = data!!.extras!!.getStringArrayList("KEY_GET_IMAGE")!!
            if (!list.isEmpty()) {
                // Only the first path is used, and an empty list starts nothing.
                val photo = list[0]
                startBeautyActivity(photo)
            }
        }
    }

    private fun startBeautyActivity(photo: String) {
        AdsUtils.showInterstitialIntentActivity {
            val i = Intent(this@SettingMagicActivity, BeautyEditorActivity::class.java)
            i.putExtra("PATH_BEAUTY", photo)
            startActivity(i)
            // Both startActivity and finish run only when AdsUtils invokes the lambda, so the
            // settings screen stays open until the interstitial step hands over.
            finish()
        }
    }
}
