/*
 * Gallery screen that routes picked photos to the editors. onCreate loads two native ads, installs
 * the gallery listener, and sets up VipUtils, whose callback hides ads once the user is VIP. The
 * same check runs on every resume. The folder and starting position come from intent extras.
 * Single-photo edit and view-edit both open BeautyEditorActivity. A collage opens
 * PhotoEditorActivity with a grid sized to the selection. Make-video ignores the selection and
 * opens a store page after a network check and a confirmation dialog. Each editor launch runs
 * inside AdsUtils.showInterstitialIntentActivity.
 */
package g3.editor.magic.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast

import g3.editor.R
import g3.editor.activity.PhotoEditorActivity
import g3.editor.dialog.DialogConfirmSure
import g3.editor.enums.TypePhotoEditor
import g3.editor.magic.beauty.BeautyEditorActivity
import g3.editor.magic.utils.AdsUtils
import g3.editor.magic.vip.InApp
import g3.editor.magic.vip.VipUtils
import g3.module.home.activity.GalleryActivity
import g3.module.home.appinterface.GalleryListener
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import lib.myfirebase.MyFirebase
import lib.mylibutils.OnContinueListener

import mylibsutil.util.UtilLib

class DirectGalleryActivity : GalleryActivity() {

    private var vipUtils : VipUtils? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both slots use the native180 format, unlike the large format used on the frame screen.
        InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.mgLayoutAds), InstanceConnectLibWithAds.native180)
        InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.ViewAds), InstanceConnectLibWithAds.native180)

        onListener()
        initVip()
    }

    private fun initVip(){
        vipUtils = VipUtils(this) {
            checkShowAdsPayPremium()
        }
        vipUtils?.creative(null)
    }

    private fun checkShowAdsPayPremium() {
        if (InApp.isVip()) hideAds()
    }

    override fun onResume() {
        super.onResume()
        checkShowAdsPayPremium()
    }

    override fun getPathFolder() {
        val positionSelectItem = intent.getIntExtra("INTENT_POSITION_GALLERY", -1)
        this.positionSelectItem = positionSelectItem
        val pathFolder = intent.getStringExtra("INTENT_KEY_PATH_FOLDER")
        // The not-null assertion throws if the caller did not pass a folder path.
        parentDirectory = pathFolder!!
    }

    private fun onListener(){
        mGalleryListener = object : GalleryListener {

            override fun onClickEditGallery(path: String) {
                startBeautyActivity(path)
            }

            override fun onClickCollageGallery(listPath: java.util.ArrayList<String>) {
                nextPhotoEditorActivity(TypePhotoEditor.PHOTO_COLLAGE, listPath)
            }

            override fun onClickMakeVideoGallery(listPath: java.util.ArrayList<String>) {
                // The selected paths are not used, and this only promotes the app named in the
                // name_id_package string.
                openAppVideo()
            }

            override fun onClickViewEditGallery(path: String) {
                startBeautyActivity(path)
            }

            override fun onClickViewShareGallery(path: String) {
                // The share text is the message_share string with this app's store link appended.
                val linkApp = "https://play.google.com/store/apps/details?id=$packageName"
                val title = resources.getString(R.string.message_share) + linkApp
                UtilLib.getInstance().shareImageAndText(this@DirectGalleryActivity, path, getString(R.string.app_name), title)
            }
        }
    }

    private fun openAppVideo(){
        if (UtilLib.getInstance().haveNetworkConnection(this)) {
            val packageNameValue = this@DirectGalleryActivity.resources.getString(R.string.name_id_package)
            DialogConfirmSure(this).show(object : OnContinueListener {
                override fun onContinueListener() {
                    MyFirebase.sendEvent(this@DirectGalleryActivity, "MENU_TOP_ADS")
                    UtilLib.getInstance().showDetailApp(this@DirectGalleryActivity, packageNameValue)
                }
            })
        } else {
            // Without a connection no dialog is shown, only a long toast.
            Toast.makeText(this, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
        }
    }

    private fun startBeautyActivity(path: String) {

        AdsUtils.showInterstitialIntentActivity{
            val intent = Intent(this, BeautyEditorActivity::class.java)
            intent.putExtra("PATH_BEAUTY", path)
            startActivity(intent)
        }
    }

    private fun nextPhotoEditorActivity(typePhotoEditor: TypePhotoEditor, listPath: java.util.ArrayList<String>) {

        AdsUtils.showInterstitialIntentActivity{
            val intent = Intent(this, PhotoEditorActivity::class.java)
            if (typePhotoEditor == TypePhotoEditor.PHOTO_COLLAGE) {
                // The grid style equals the number of picked photos, so picking 3 paths gives
                // style 3, with editing starting at index 0.
                intent.putExtra("BUNDLE_KEY_GRID_STYLE", listPath.size)
                intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0)
                intent.putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", listPath)
            }

            // The type and sort-tab flag are set for any type, but the collage extras are added
            // only for PHOTO_COLLAGE.
            intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", typePhotoEditor)
            intent.putExtra("IS_SORT_TAB", false)
            startActivity(intent)

        }
    }
}
