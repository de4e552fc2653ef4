/*
 * Runs the screen shown after a beauty-edited photo is saved. It reads the photo's path from the
 * launching intent and routes every action on the screen with that path. onCreate stores the path
 * first. It then installs a SaveListener (home, edit, collage, share, view) and a HomeListener
 * (filter, magic, pip, background, story shortcuts) into fields inherited from SaveActivity. All
 * of those handlers read mPhotoSavedPath. The editor launches made by the handlers run inside
 * AdsUtils.showInterstitialIntentActivity and finish this activity, while story screens start
 * directly and leave it on the back stack. The native ad layout is shown or hidden by VIP status.
 */
package g3.editor.magic.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.orhanobut.hawk.Hawk

import g3.editor.R
import g3.editor.activity.MenuActivity
import g3.editor.activity.PhotoEditorActivity
import g3.editor.components.Share
import g3.editor.enums.TypePhotoEditor
import g3.editor.magic.beauty.BeautyEditorActivity
import g3.editor.magic.utils.AdsUtils
import g3.editor.magic.vip.InApp
import g3.editor.magic.vip.VipUtils
import g3.module.home.activity.SaveActivity
import g3.module.home.appinterface.HomeListener
import g3.module.home.appinterface.SaveListener
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import java.io.File

import lib.myfirebase.MyFirebase

import mylibsutil.util.UtilLib

class SaveBeautyActivity : SaveActivity() {
    private var share: Share? = null
    private var vipUtils: VipUtils? = null
    /**
     * Holds the saved image path. It is set in onCreate before the listeners are built, and is
     * passed along by every edit, share, collage and view action.
     */
    private var mPhotoSavedPath = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPhotoSavedPath = intent.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH").toString()
        // setData is inherited from SaveActivity and receives the path before any listener exists.
        setData(mPhotoSavedPath)
        listener()
        share = Share()
        // The ad is loaded into mgLayoutAdsSave here, but whether that layout is visible is
        // decided separately by checkShowAdsPayPremium.
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById(R.id.mgLayoutAdsSave),
            InstanceConnectLibWithAds.nativeLager
        )
        listenerTool()
        initVip()
    }

    /**
     * VipUtils gets a callback that re-runs the ad visibility check, so whenever VipUtils invokes
     * it the layout matches the current InApp.isVip() result.
     */
    private fun initVip() {
        vipUtils = VipUtils(this,{
            checkShowAdsPayPremium()
        })
        vipUtils?.creative(null)
    }

    /**
     * For VIP users this calls the inherited hideAds. Otherwise it forces the ad layout back to
     * VISIBLE, so a layout hidden earlier reappears if isVip() later returns false.
     */
    private fun checkShowAdsPayPremium() {
        if (InApp.isVip()) {
            hideAds()
        }else{
            val mgLayoutAdsSave = findViewById<LinearLayout>(R.id.mgLayoutAdsSave)
            mgLayoutAdsSave.visibility = View.VISIBLE
        }
    }

    /**
     * Re-checking on every resume applies any change in InApp.isVip() made while another screen
     * was in front.
     */
    override fun onResume() {
        super.onResume()
        checkShowAdsPayPremium()

    }

    /**
     * The filter, magic and pip callbacks call super and then launch the editor. The background
     * and story callbacks instead check the network connection first, show a long toast when
     * offline, and never call super.
     */
    private fun listenerTool() {
        mHomeListener = object : HomeListener() {
            override fun onListFilter(index: Int, cate: String) {
                super.onListFilter(index, cate)
                startBeautyActivity("TYPE_BEAUTY_LIST_FILTER",index,cate,mPhotoSavedPath)
            }

            override fun onListMagic(index: Int, cate: String) {
                super.onListMagic(index, cate)
                startBeautyActivity("TYPE_BEAUTY_LIST_MAGIC",index,cate,mPhotoSavedPath)
            }

            override fun onFilterClick() {
                super.onFilterClick()
                startBeautyCateActivity("TYPE_BEAUTY_FILTER",mPhotoSavedPath)
            }

            override fun onListPip(index: Int, cate: String) {
                super.onListPip(index, cate)
                startBeautyActivity("TYPE_BEAUTY_LIST_PIP",index,cate,mPhotoSavedPath)
            }

            override fun onListBackground(index: Int, cate: String) {
                if (UtilLib.getInstance().haveNetworkConnection(this@SaveBeautyActivity)) {
                    // The background list is sent with the category string
                    // TYPE_BEAUTY_LIST_COLLAGE, together with the tapped index and folder and the
                    // saved path.
                    startBeautyActivity("TYPE_BEAUTY_LIST_COLLAGE", index, cate,mPhotoSavedPath)
                } else {
                    Toast.makeText(
                        this@SaveBeautyActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onListStory(index: Int, cate: String) {
                if (UtilLib.getInstance()
                        .haveNetworkConnection(this@SaveBeautyActivity)) {
                    startStoryActivity("STORY_TAB_STORY", index, cate)
                } else {
                    Toast.makeText(
                        this@SaveBeautyActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // This opens the story screen for a whole category. It passes -1 as DATA_FRAME_INDEX
            // where onListStory passes the tapped index, and it sends no photo path.
            override fun onDetailStory(cate: String) {
                if (UtilLib.getInstance()
                        .haveNetworkConnection(this@SaveBeautyActivity)) {
                    val intent = Intent(
                        this@SaveBeautyActivity,
                        StoryMagicActivity::class.java
                    )
                    intent.putExtra("BEAUTY_CATE", "STORY_TAB_STORY")
                    intent.putExtra("DATA_FRAME_CATE", cate)
                    intent.putExtra("DATA_FRAME_INDEX", -1)
                    startActivity(intent)
                } else {
                    Toast.makeText(
                        this@SaveBeautyActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * No interstitial is shown and this activity is not finished, so pressing back from the story
     * screen returns here. The folder may be null.
     */
    private fun startStoryActivity(cate: String, i: Int, folder: String?) {
        val intent = Intent(this, StoryMagicActivity::class.java)
        intent.putExtra("DATA_FRAME_INDEX", i)
        intent.putExtra("DATA_FRAME_CATE", folder)
        intent.putExtra("BEAUTY_CATE", cate)
        startActivity(intent)
    }

    private fun listener() {
        mSaveListener = object : SaveListener {
            override fun onClickHome() {
                gotoHome()
            }

            override fun onClickEdit() {
                startBeautyActivity(mPhotoSavedPath)
            }

            override fun onClickCollage() {
                // The collage starts from a one-item list, so nextPhotoEditorActivity sends a grid
                // style of 1 and image index 0.
                val arr = ArrayList<String>().apply { add(mPhotoSavedPath) }
                nextPhotoEditorActivity(TypePhotoEditor.PHOTO_COLLAGE, arr)
            }

            override fun onClickShareFace() {
                MyFirebase.sendEvent(this@SaveBeautyActivity, "SAVE_SHARE_FACEBOOK")
                share?.shareFacebook(this@SaveBeautyActivity, mPhotoSavedPath)
            }

            override fun onClickShareInstagram() {
                MyFirebase.sendEvent(this@SaveBeautyActivity, "SAVE_SHARE_INSTAGRAM")
                share?.shareInstagram(this@SaveBeautyActivity, mPhotoSavedPath)
            }

            override fun onClickShareTwitter() {
                MyFirebase.sendEvent(this@SaveBeautyActivity, "SAVE_SHARE_TWITTER")
                share!!.shareTwitter(this@SaveBeautyActivity, mPhotoSavedPath)
            }

            override fun onClickShareMessenger() {
                MyFirebase.sendEvent(this@SaveBeautyActivity, "SAVE_SHARE_MESSAGE_FACEBOOK")
                share!!.shareMessages(this@SaveBeautyActivity, mPhotoSavedPath)
            }

            override fun onClickSharePinterest() {
                MyFirebase.sendEvent(this@SaveBeautyActivity, "SAVE_SHARE_Pinterest")
                share?.sharePinterest(this@SaveBeautyActivity, mPhotoSavedPath)
            }

            override fun onClickShareMore() {
                // The shared text is the message_share string followed directly by this app's Play
                // Store link. For a package a.b, the link ends in id=a.b.
                val urlApp = "https://play.google.com/store/apps/details?id=$packageName"
                val msg = resources.getString(R.string.message_share) + urlApp
                UtilLib.getInstance().shareImageAndText(
                    this@SaveBeautyActivity,
                    mPhotoSavedPath, getString(R.string.app_name),
                    msg
                )
            }

            override fun onClickMoreTool() {
                startActivity(Intent(this@SaveBeautyActivity, DirectMoreToolsActivity::class.java))
            }

            override fun onShowImage() {
                showImage(mPhotoSavedPath)
            }
        }
    }

    private fun showImage(url: String) {
        val share = Share()
        share.disableExposure()
        Log.d("showImage", "url=$url")
        val file = File(url)
        val mImgUri = Uri.fromFile(file)
        val intent = Intent(Intent.ACTION_VIEW, mImgUri)
        // setDataAndType sets the same Uri again, now with the image/jpeg MIME type, whatever the
        // file's actual extension.
        intent.setDataAndType(mImgUri, "image/jpeg")
        startActivity(intent)
    }


    /**
     * The override does nothing here, because the path arrives through the intent extra read in
     * onCreate.
     */
    override fun getPathImage() {}
    private fun gotoHome() {
        val intent = Intent(this, MenuActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so MenuActivity
        // becomes its root. The Hawk flag is written after the start request and before this
        // activity finishes.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        Hawk.put("FOLDER_GO_TO_HOME", true)
        finish()
    }

    /**
     * This launches the beauty editor with frame index, folder and category but no photo path,
     * with no interstitial, and finishes immediately.
     */
    private fun startBeautyActivity(cate: String, i: Int, folder: String) {
        val intent = Intent(this, BeautyEditorActivity::class.java)
        intent.putExtra("DATA_FRAME_INDEX", i)
        intent.putExtra("DATA_FRAME_CATE", folder)
        intent.putExtra("BEAUTY_CATE", cate)
        startActivity(intent)
        finish()
    }

    /**
     * The whole intent is built inside the interstitial callback, so the editor starts and this
     * activity finishes only when AdsUtils runs that block.
     */
    private fun nextPhotoEditorActivity(typePhoto: TypePhotoEditor, pathList: ArrayList<String>) {
        AdsUtils.showInterstitialIntentActivity {
            val intent = Intent(this, PhotoEditorActivity::class.java)
            if (typePhoto == TypePhotoEditor.PHOTO_COLLAGE) {
                // The grid style equals the number of picked paths; the collage button always
                // supplies one.
                intent.putExtra("BUNDLE_KEY_GRID_STYLE", pathList.size)
                intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0)
                intent.putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", pathList)
            }
            // The editor type and IS_SORT_TAB=false are sent for every type, while the
            // collage-only extras are added just for PHOTO_COLLAGE.
            intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", typePhoto)
            intent.putExtra("IS_SORT_TAB", false)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Used by the Edit button, this sends only PATH_BEAUTY, so the editor gets no category or
     * frame index.
     */
    private fun startBeautyActivity(path: String) {
        AdsUtils.showInterstitialIntentActivity {
            val intent = Intent(this, BeautyEditorActivity::class.java)
            intent.putExtra("PATH_BEAUTY", path)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Used by the HomeListener list callbacks, this carries the tapped index, the folder (which
     * may be null), the category string and the saved path, all through the interstitial.
     */
    private fun startBeautyActivity(cate: String, i: Int, folder: String?, path: String) {
        AdsUtils.showInterstitialIntentActivity {
            val intent = Intent(this, BeautyEditorActivity::class.java)
            intent.putExtra("DATA_FRAME_INDEX", i)
            intent.putExtra("DATA_FRAME_CATE", folder)
            intent.putExtra("BEAUTY_CATE", cate)
            intent.putExtra("PATH_BEAUTY", path)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Used by the filter button, this sends a category and the path but no frame index or folder.
     */
    private fun startBeautyCateActivity(cate: String, path: String) {
        AdsUtils.showInterstitialIntentActivity {
            val intent = Intent(this, BeautyEditorActivity::class.java)
            intent.putExtra("BEAUTY_CATE", cate)
            intent.putExtra("PATH_BEAUTY", path)
            startActivity(intent)
            finish()
        }
    }

    companion object {
        const val DATA_SAVE_BEAUTY = "DATA_SAVE_BEAUTY"
    }
}
