/*
 * Shows a full-screen grid of the .jpg and .png files in the folder that a subclass puts in
 * parentDirectory, and lets the user preview, select, delete, edit, collage, share or make a video
 * from them. onCreate builds the delete dialog, calls getPathFolder, then initView, which creates
 * a new adapter and fills it through getData, and finally wires the buttons. getPathFolder must
 * run before initView because getData reads parentDirectory. A tap either opens the preview
 * overlay or, once a long press has switched on select mode, toggles the item in mListSave. The
 * delete dialog removes the previewed image when mListSave is empty and every selected file
 * otherwise. Edit, collage, video and share are passed to mGalleryListener.
 */
package g3.module.home.activity

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.github.florent37.viewanimator.ViewAnimator
import g3.module.home.R
import g3.module.home.adapter.GalleryAdapter
import g3.module.home.appinterface.GalleryListener
import g3.module.home.dialog.DialogDeleteImage
import g3.module.home.model.GalleryModel
import g3.module.home.model.SaveGalleryModel
import g3.module.home.utils.HomeUtils
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import java.io.File

abstract class GalleryActivity : AppCompatActivity() {
    /**
     * Replaced by a new instance on every initView call.
     */
    var mGalleryAdapter: GalleryAdapter? = null
    /**
     * Set true when a tap opens the preview and false after a single-image delete succeeds.
     */
    var mClickDeleteView = false
    /**
     * Cleared and refilled in place rather than reassigned, and this same instance is handed to
     * each new GalleryAdapter.
     */
    var mListImage = ArrayList<GalleryModel>()
    /**
     * Set only by visibleViewGallery. The dialog's single-delete path reads it and mPositionSelect
     * with !!, so that path needs a preview to have been opened first.
     */
    var mPathSelect: String? = null
    var mPositionSelect: Int? = null
    /**
     * Select mode: while true, taps toggle selection instead of opening the preview.
     */
    var mCheckSelectLongClick = false
    /**
     * Selected items, newest selection first because entries are inserted at index 0. When it is
     * empty, the delete dialog acts on the previewed image.
     */
    var mListSave = ArrayList<SaveGalleryModel>()
    var mDialogDeleteImage: DialogDeleteImage? = null
    /**
     * Folder scanned by getData. It is expected to be filled in by getPathFolder.
     */
    var parentDirectory: String = ""

    /**
     * Scratch list reused by collage and video. It is cleared before each fill so earlier paths
     * never leak in.
     */
    var mListImageConvert = ArrayList<String>()
    /**
     * Index that getData reopens in the preview after a rescan. A value of -1 means none.
     */
    var positionSelectItem = -1
    /**
     * Edit, share, collage and video actions are safe calls on this field, so nothing happens
     * while it is null.
     */
    var mGalleryListener: GalleryListener? = null

    /**
     * Hides both ad containers.
     */
    fun hideAds() {
        findViewById<LinearLayout>(R.id.mgLayoutAds).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ViewAds).visibility = View.GONE
    }

    /**
     * The first lambda cancels by dismissing. The second shows the loading overlay and picks
     * single or multi delete.
     */
    private fun createDialog() {
        mDialogDeleteImage = DialogDeleteImage(this, {
            mDialogDeleteImage?.dismiss()
        }, {
            showLoading()
            // The grid's delete button only opens the dialog when something is selected. An empty
            // selection therefore means the dialog came from the preview's delete button.
            if (mListSave.size == 0) {
                actionDeleteGallery(mPathSelect!!, mPositionSelect!!)
            } else {
                actionDeleteMultiImage()
            }
        })
    }

    private fun onClick() {
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<RelativeLayout>(R.id.mgLayoutBackGallery),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // Order of priority: close the preview first, then leave select mode, and only
                    // otherwise finish. This mirrors onBackPressed.
                    if (findViewById<View>(R.id.mgLayoutViewGallery).visibility == View.VISIBLE) {
                        findViewById<View>(R.id.mgLayoutViewGallery).visibility = View.GONE
                    } else if (mCheckSelectLongClick) {
                        // In select mode with no images left there is nothing to reset, so the
                        // screen closes.
                        if (mListImage.size > 0) {
                            mGalleryAdapter?.updateViewLongClick()
                            // The adapter is redrawn fully, then the selection is cleared and the
                            // mode is switched off, so the next tap opens a preview again.
                            mGalleryAdapter?.notifyDataSetChanged()
                            mListSave.clear()
                            mCheckSelectLongClick = false
                            checkVisibleViewBottom()
                        } else {
                            finish()
                        }
                    } else {
                        finish()
                    }
                }
            })

        findViewById<LinearLayout>(R.id.mgGalleryDelete).setOnClickListener {
            // Delete needs at least one selected photo.
            if (mListSave.size == 0) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.please_choose_photo),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                mDialogDeleteImage?.show()
            }
        }

        findViewById<LinearLayout>(R.id.mgGalleryEdit).setOnClickListener {
            // Edit takes exactly one photo. For example, two selected photos give the warning
            // toast.
            if (mListSave.size == 0) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.please_choose_photo),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (mListSave.size > 1) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.warning_select_image_edit),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // With exactly one entry, index 0 is that photo.
                mGalleryListener?.onClickEditGallery(mListSave[0].path)
            }
        }

        findViewById<LinearLayout>(R.id.mgGalleryCollage).setOnClickListener {
            // Collage accepts 1 to 9 photos. For example, 10 selected photos give the warning.
            if (mListSave.size == 0) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.please_choose_photo),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (mListSave.size > 9) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.warning_select_image),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Paths are copied in mListSave order, newest first. Selecting A then B passes [B,
                // A].
                mListImageConvert.clear()
                for (i in 0..mListSave.size - 1) {
                    mListImageConvert.add(mListSave[i].path)
                }
                mGalleryListener?.onClickCollageGallery(mListImageConvert)
            }
        }

        // Same 1 to 9 limit and path order as collage.
        findViewById<LinearLayout>(R.id.mgGalleryMakeVideo).setOnClickListener {
            if (mListSave.size == 0) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.please_choose_photo),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (mListSave.size > 9) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.warning_select_image),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                mListImageConvert.clear()
                for (i in 0..mListSave.size - 1) {
                    mListImageConvert.add(mListSave[i].path)
                }
                mGalleryListener?.onClickMakeVideoGallery(mListImageConvert)
            }
        }
    }

    /**
     * Asks HomeUtils to delete each selected file. Any error callback sets error, and then the
     * whole grid is rebuilt rather than patched entry by entry.
     */
    private fun actionDeleteMultiImage() {
        var error = false
        try {
            mListSave.forEach {
                // The inner try lets one failing file be logged and skipped without stopping the
                // rest. Such an exception does not set error.
                try {
                    val file = File(it.path)
                    HomeUtils().deleteFile(file,
                        this,
                        successCallback = {},
                        errorCallback = {
                            error = true
                        })
                } catch (e: Exception) {
                    Log.d("Tag", "actionDeleteMultiImage ex:$e")
                }
            }
            // runOnUiThread runs the block at once if already on the main thread, and otherwise
            // posts it there.
            runOnUiThread {
                // Reset so that getData does not reopen a preview at an index that may no longer
                // exist.
                positionSelectItem = -1
                // initView clears the selection and rescans the folder. mCheckSelectLongClick is
                // left unchanged, so while images remain, checkVisibleViewBottom keeps the bottom
                // bar shown.
                initView()
                checkNoImage()
                checkVisibleViewBottom()
                // A single reported failure is enough to show the error toast instead of the
                // success toast.
                if (error) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.error_delete_file_android_Q),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.string_delete_succses),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                findViewById<LinearLayout>(R.id.layoutLoadingGallery).visibility = View.GONE
            }
        } catch (e: Exception) {
            Log.d("Tag", "actionDeleteMultiImage ex:$e")
            Toast.makeText(
                this,
                resources.getString(R.string.error_delete_file_android_Q),
                Toast.LENGTH_SHORT
            ).show()

        }
    }


    private fun hideLoading() {
        findViewById<LinearLayout>(R.id.layoutLoadingGallery).visibility = View.GONE
    }

    /**
     * Called by the dialog's confirm action. Both delete paths hide the overlay again.
     */
    private fun showLoading() {
        findViewById<LinearLayout>(R.id.layoutLoadingGallery).visibility = View.VISIBLE
    }

    /**
     * Subclasses must fill parentDirectory here. onCreate calls it before initView.
     */
    abstract fun getPathFolder()

    /**
     * The adapter gets two callbacks: tap with (path, position) and long press with (flag,
     * position, path).
     */
    private fun initView() {
        mListSave.clear()
        mListImage.clear()
        mGalleryAdapter = GalleryAdapter(mListImage, { pathGallery: String, positionGallery: Int ->
            if (!mCheckSelectLongClick) {
                visibleViewGallery(pathGallery, positionGallery)
                mClickDeleteView = true
            } else {
                // Toggles the model's flag, then keeps mListSave in step with it.
                mListImage.get(positionGallery).mSelectItemClick =
                    !mListImage.get(positionGallery).mSelectItemClick

                if (mListImage.get(positionGallery).mSelectItemClick) {
                    mListSave.add(0, SaveGalleryModel(positionGallery, pathGallery))
                } else {
                    // Removes the entry whose position matches. The break ends the loop right
                    // after removal, so the loop never reads past the shortened list.
                    for (i in 0..mListSave.size - 1) {
                        if (mListSave[i].postion == positionGallery) {
                            mListSave.remove(mListSave[i])
                            break
                        }
                    }
                }

                // Only the toggled row is redrawn.
                mGalleryAdapter?.notifyItemChanged(positionGallery)
            }
        }, { isLongClick: Boolean, positionGallery: Int, pathGallery: String ->
            mListSave.add(0, SaveGalleryModel(positionGallery, pathGallery))
            // The pressed item goes to the front of the selection before select mode turns on. The
            // isLongClick flag is not consulted.
            mCheckSelectLongClick = true
            checkVisibleViewBottom()
        })
        findViewById<RecyclerView>(R.id.mgRcvGallery).adapter = mGalleryAdapter
        // Called after the adapter is attached, so the notifyDataSetChanged call inside getData
        // reaches the new adapter.
        getData()
    }


    /**
     * Builds each entry as "$directory/$name" for names ending in .jpg or .png, ignoring case,
     * then reverses the list.
     */
    private fun getData() {
        mListImage.clear()
        val directory = File(parentDirectory)
        // File.list returns null when the path is not a readable directory, so an empty array is
        // used instead.
        val files = directory.list() ?: emptyArray<String>()
        if (directory.exists()) {
            for (i in files) {
                // For example, "IMG.PNG" is kept but "a.jpeg" is skipped.
                if (i.toLowerCase().endsWith(".jpg") || i.toLowerCase().endsWith(".png")) {
                    mListImage.add(GalleryModel("$directory/$i", false))
                }
            }
            // File.list gives no guaranteed order, so this reverses the listing order and does not
            // sort by date.
            mListImage.reverse()
            if (positionSelectItem >= 0) {
                // positionSelectItem must be below mListImage.size here, or the lookup throws.
                visibleViewGallery(mListImage[positionSelectItem].mPath, positionSelectItem)
            }
            mGalleryAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * With select mode on and images present, the bar slides up 80dp and fades in over 250 ms.
     * Otherwise the reverse animation plays.
     */
    fun checkVisibleViewBottom() {
        if (mCheckSelectLongClick && mListImage.size > 0) {
            findViewById<RelativeLayout>(R.id.mgLayoutBottomGallery).visibility = View.VISIBLE
            ViewAnimator.animate(findViewById<RelativeLayout>(R.id.mgLayoutBottomGallery))
                .translationY(80f, 0f).dp()
                .alpha(0f, 1f)
                .duration(250).start()

        } else {

            ViewAnimator.animate(findViewById<RelativeLayout>(R.id.mgLayoutBottomGallery))
                .translationY(0f, 80f).dp()
                .alpha(1f, 0f)
                .duration(250).start()
            // The view is set to GONE after 280 ms, just after the 250 ms animation ends, so the
            // fade-out is not cut short.
            Handler().postDelayed({
                findViewById<RelativeLayout>(R.id.mgLayoutBottomGallery).visibility = View.GONE
            }, 280)
        }
    }


    /**
     * Shows the overlay and loads the image through Glide, which caches on disk but skips the
     * memory cache. It records the path and position for the delete dialog and rebinds the action
     * buttons to this image.
     */
    fun visibleViewGallery(path: String, pos: Int) {
        findViewById<View>(R.id.mgLayoutViewGallery).visibility = View.VISIBLE
        // A clickable overlay consumes touches, so taps do not fall through to the grid behind it.
        findViewById<View>(R.id.mgLayoutViewGallery).isClickable = true
        Glide.with(this)
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(findViewById<ImageView>(R.id.mgImgLoadImageViewGallery))

        mPathSelect = path
        mPositionSelect = pos
        onClickViewGallery(
            path,
            pos
        )
    }

    /**
     * The listeners are replaced on every call so that each one captures the currently previewed
     * path.
     */
    private fun onClickViewGallery(pathGallery: String, postion: Int) {
        findViewById<LinearLayout>(R.id.mgLayoutViewDelete).setOnClickListener {
            // With mListSave empty, confirming this dialog deletes mPathSelect.
            mDialogDeleteImage?.show()
        }
        findViewById<LinearLayout>(R.id.mgLayoutViewEdit).setOnClickListener {
            mGalleryListener?.onClickViewEditGallery(pathGallery)
        }
        findViewById<LinearLayout>(R.id.mgLayoutViewWallpaper).setOnClickListener {
            val wallpaperManager = WallpaperManager.getInstance(this)
            val bitmap = BitmapFactory.decodeFile(pathGallery)
            // Any exception from setting the wallpaper is swallowed, so a failure shows no
            // message.
            try {
                wallpaperManager.setBitmap(bitmap)
                Toast.makeText(
                    this,
                    resources.getString(R.string.string_toast_successful_wallpaer),
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: Exception) {
            }
        }
        findViewById<LinearLayout>(R.id.mgLayoutViewShare).setOnClickListener {
            mGalleryListener?.onClickViewShareGallery(pathGallery)
        }
    }

    private fun actionDeleteGallery(pathGallery: String, positionGallery: Int) {
        try {
            Log.e("TAG", "actionDeleteGallery path = $pathGallery")
            val file = File(pathGallery)
            // On success, the folder is rescanned in MediaStore and the entry at positionGallery
            // is removed, so that index must still match mListImage. The preview then closes.
            HomeUtils().deleteFile(
                file,
                this,
                successCallback = {
                    Log.d("TAG", "onSuccess")
                    val utils = HomeUtils()
                    utils.scanMediaStore(this, parentDirectory)
                    mListImage.removeAt(positionGallery)
                    mGalleryAdapter?.notifyDataSetChanged()
                    checkNoImage()
                    findViewById<View>(R.id.mgLayoutViewGallery).visibility = View.GONE
                    mClickDeleteView = false
                    Toast.makeText(
                        this,
                        resources.getString(R.string.string_delete_succses),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                errorCallback = {
                    Log.d("TAG", "false")
                    Toast.makeText(
                        this,
                        resources.getString(R.string.error_delete_file_android_Q),
                        Toast.LENGTH_SHORT
                    ).show()
                })

        } catch (e: Exception) {
            // Covers exceptions thrown while starting the delete, separately from the error
            // callback.
            Toast.makeText(
                this,
                resources.getString(R.string.error_delete_file_android_Q),
                Toast.LENGTH_SHORT
            ).show()
        }
        // Runs whichever way the delete went, so the loading overlay is always hidden.
        findViewById<LinearLayout>(R.id.layoutLoadingGallery).visibility = View.GONE
    }

    /**
     * Toggles the empty-state label from the current list size.
     */
    private fun checkNoImage() {
        if (mListImage.size == 0) {
            findViewById<TextView>(R.id.mgTvNoImageGallery).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.mgTvNoImageGallery).visibility = View.GONE
        }
    }

    /**
     * Same three-step priority as the on-screen back button: preview, then select mode, then
     * finish.
     */
    override fun onBackPressed() {
        if (findViewById<View>(R.id.mgLayoutViewGallery).visibility == View.VISIBLE) {
            findViewById<View>(R.id.mgLayoutViewGallery).visibility = View.GONE
        } else if (mCheckSelectLongClick) {
            if (mListImage.size > 0) {
                mGalleryAdapter?.updateViewLongClick()
                mGalleryAdapter?.notifyDataSetChanged()
                mListSave.clear()
                mCheckSelectLongClick = false
                checkVisibleViewBottom()
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView. The dialog is created before any
        // button can open it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_gallery_activity)
        createDialog()
        getPathFolder()
        initView()
        onClick()
    }
}
