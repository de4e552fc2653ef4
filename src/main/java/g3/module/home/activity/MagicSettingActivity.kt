/*
 * Abstract base for a full-screen settings screen that lists the .jpg and .png files in one
 * gallery folder and passes each button or image tap to a SettingListener. onCreate sets the
 * layout, calls the subclass hook getPathFolder, and then either asks for storage permission (API
 * 23 and up) or builds the image list straight away. The list is built only once access is
 * granted. It is reloaded from disk in every onResume. mListImage is the one list shared by the
 * loader and the adapter, so refilling it and notifying the adapter refreshes what is shown.
 */
package g3.module.home.activity

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import g3.module.home.R
import g3.module.home.adapter.ImageSettingAdapter
import g3.module.home.appinterface.SettingListener
import g3.module.home.dialog.DialogLanguage
import g3.module.home.utils.HomeUtils
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.module.permissionutils.utils.PermissionAppUtils
import g3.module.permissionutils.utils.PermissionConstants
import g3.module.permissionutils.utils.PermissionResultListener
import g3.module.permissionutils.utils.RequestPermissionListener
import g3.module.permissionutils.utils.handleOnRequestPermissionResult
import g3.module.permissionutils.utils.requestPermissionsActivity

import kotlinx.android.synthetic.main.layout_setting_activity.*

import java.io.File

/**
 * Subclasses implement getPathFolder and attach a SettingListener; every tap except back and
 * language does nothing while mSettingListener is null.
 */
abstract class MagicSettingActivity : AppCompatActivity() {
    private var mImageSettingAdapter: ImageSettingAdapter? = null
    var mSettingListener: SettingListener? = null
    var mListImage: ArrayList<String> = ArrayList()
    var mDialogLanguage: DialogLanguage? = null
    /**
     * Request code that onRequestPermissionsResult matches against; onPermissionGranted only
     * builds the list while this still holds 2001.
     */
    var CODE_PERMISSION = 2001
    var LIST_PERMISSION = PermissionConstants.getListPermissionsStorage()
    /**
     * loadDataImage reads this path. onCreate calls getPathFolder before any load, so that is
     * where it can be set before it is read.
     */
    var mPathFolderGallery = ""

    abstract fun getPathFolder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, so this order must
        // stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_setting_activity)
        // Runs before the permission request, because initView may run right away on older APIs
        // and read the folder path.
        getPathFolder()

        // Runtime permissions exist only from API 23 (M); below that they are granted at install,
        // so the list is built directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMultiplePermissionWithListener(
                CODE_PERMISSION,
                LIST_PERMISSION
            )
        } else {
            initView()
        }
        calculatorView()
        onClick()
    }

    private fun calculatorView() {
        // Each icon is a quarter of the screen width, with height = width / 1.1; on a 1080 px wide
        // screen that is 270 by 245 after truncation.
        val widthRate = HomeUtils().getDisplayMetrics().widthPixels * 0.25
        HomeUtils().resizeViewByPixel(
            mgImageRate,
            widthRate.toInt(),
            (widthRate / 1.1).toInt()
        )
        HomeUtils().resizeViewByPixel(
            mgImageFeedback,
            widthRate.toInt(),
            (widthRate / 1.1).toInt()
        )
        HomeUtils().resizeViewByPixel(
            mgImageShare,
            widthRate.toInt(),
            (widthRate / 1.1).toInt()
        )
    }

    fun setSettingListener(callback: SettingListener) {
        mSettingListener = callback
    }

    /**
     * Hides the ad strip and the VIP entry together; showAds restores both.
     */
    fun hideAds() {
        llAdsSettingMagic.visibility = View.GONE
        mhLayoutVipSetting.visibility = View.GONE
    }

    fun showAds() {
        llAdsSettingMagic.visibility = View.VISIBLE
        mhLayoutVipSetting.visibility = View.VISIBLE
    }

    private fun onClick() {
        // The back icon only closes this activity; there is no result or listener call.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(ic_back_beauty, object :
            OnCustomClickListener {
            override fun onCustomClick(view: View?, event: MotionEvent?) {
                finish()
            }

        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mgLayoutNoImageSetting, object :
            OnCustomClickListener {
            override fun onCustomClick(view: View?, event: MotionEvent?) {
                mSettingListener?.onClickAddImage()
            }

        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mgLayoutViewAllSetting, object :
            OnCustomClickListener {
            override fun onCustomClick(view: View?, event: MotionEvent?) {
                Log.d("LOC_VP_SETTING", "mgLayoutViewAllSetting")
                mSettingListener?.onClickViewAll()
            }

        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mhLayoutVipSetting, object :
            OnCustomClickListener {
            override fun onCustomClick(view: View?, event: MotionEvent?) {
                mSettingListener?.onClickVip()
            }

        })
        mgLayoutLanguage.setOnClickListener {
            // The first callback dismisses the dialog; the second calls recreate(), which rebuilds
            // the activity and its views from resources.
            mDialogLanguage = DialogLanguage(
                this, { mDialogLanguage?.dismiss() },
                { recreate() }
            )
            mDialogLanguage?.show()
        }
        mgLayoutRate.setOnClickListener {
            mSettingListener?.onClickRate()
        }
        mgLayoutPolicy.setOnClickListener {
            mSettingListener?.onClickPolicy()
        }
        mgLayoutFeedback.setOnClickListener {
            mSettingListener?.onClickFeedback()
        }
        mgLayoutRestore.setOnClickListener {
            mSettingListener?.onClickRestore()
        }
        mgLayoutCheckUpdate.setOnClickListener {
            mSettingListener?.onClickCheckUpdate()
        }
        mgLayoutShare.setOnClickListener {
            mSettingListener?.onClickCheckShare()
        }
    }

    /**
     * Runs from a granted-permission callback, or directly from onCreate below API 23, so the
     * adapter stays null until storage access is granted.
     */
    private fun initView() {
        // The adapter gets the same mListImage instance, so loadDataImage can clear and refill it
        // in place and then just notify the adapter.
        mImageSettingAdapter = ImageSettingAdapter(mListImage) { position ->
            mSettingListener?.galleryClick(position)
        }
        mgRcvImageSetting.adapter = mImageSettingAdapter
        loadDataImage()
    }


    /**
     * Example: a folder with a.jpg, b.PNG and c.txt gives [folder/b.PNG, folder/a.jpg], the
     * reverse of the listing order; the extension check ignores case. If the folder holds only
     * c.txt, listFiles is non-empty but the image list stays empty, so showViewAll switches back
     * to the no-image layout.
     */
    private fun loadDataImage() {
        // Cleared first so that repeated onResume reloads do not add the same paths again.
        mListImage.clear()
        var file = File(mPathFolderGallery)
        var listFile = file.list()
        if (file.exists()) {
            var listFileNew = file.listFiles()
            if (listFileNew == null || listFileNew.size == 0) {
                visibleViewCreateImage()
            } else {
                listFile.forEach { fileName ->
                    if (fileName.toLowerCase().endsWith(".jpg") || fileName.toLowerCase().endsWith(
                            ".png"
                        )
                    ) {
                        // File's string form is its path, so each entry is the full path of the
                        // folder joined with the file name.
                        mListImage.add("$file/$fileName")
                    }
                }
                mListImage.reverse()
                mgLayoutNoImageSetting.visibility = View.GONE
                showViewAll()
                // Before initView the adapter is null and the list is filled without being shown;
                // initView then loads the list again once the adapter exists.
                mImageSettingAdapter?.notifyDataSetChanged()
            }
        } else {
            visibleViewCreateImage()
        }
    }

    private fun visibleViewCreateImage() {
        mgLayoutNoImageSetting.visibility = View.VISIBLE
        mgLayoutViewAllSetting.visibility = View.GONE
    }

    private fun showViewAll() {
        if (mListImage.size > 0) {
            mgLayoutViewAllSetting.visibility = View.VISIBLE
            mgLayoutNoImageSetting.visibility = View.GONE
        } else {
            mgLayoutViewAllSetting.visibility = View.GONE
            mgLayoutNoImageSetting.visibility = View.VISIBLE
        }
    }


    /**
     * Wraps the permission helper; rationale and permanent denial each show a dialog whose cancel
     * action does nothing.
     */
    private fun requestMultiplePermissionWithListener(
        permissionId: Int,
        permissions: Array<String>
    ) {
        requestPermissionsActivity(
            permissions,
            permissionId,
            object : RequestPermissionListener {
                override fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit) {
                    // The confirm action calls requestPermission again, which asks the system once
                    // more.
                    PermissionAppUtils.showDialogAllow(
                        this@MagicSettingActivity,
                        { requestPermission() },
                        { }
                    )
                }

                override fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit) {
                    // The confirm action runs openAppSetting, so the user can grant storage access
                    // outside the app.
                    PermissionAppUtils.showDialogDenied(
                        this@MagicSettingActivity,
                        { openAppSetting() },
                        { }
                    )
                }

                override fun onPermissionGranted() {
                    if (CODE_PERMISSION == 2001) {
                        initView()
                    }
                }
            }
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Hands the system result to the helper, which matches it against CODE_PERMISSION and
        // calls the listener below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handleOnRequestPermissionResult(
            CODE_PERMISSION, requestCode, permissions, grantResults,
            object : PermissionResultListener {
                override fun onPermissionGranted() {
                    if (CODE_PERMISSION == 2001) {
                        initView()
                    }
                }

                // Denial leaves the screen as it is: the adapter is never attached and the image
                // list stays hidden.
                override fun onPermissionRationaleShouldBeShown() {
                }

                override fun onPermissionPermanentlyDenied() {
                }
            }
        )
    }

    /**
     * Reloads on every resume, including the first one just after onCreate, so files added while
     * the screen was away show up.
     */
    override fun onResume() {
        super.onResume()
        // onResume already runs on the main thread, where runOnUiThread runs the block at once.
        runOnUiThread {
            loadDataImage()
        }
    }
}
