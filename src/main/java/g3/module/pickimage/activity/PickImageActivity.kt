/*
 * Picks photos from the device and hands their paths back to the caller. onCreate reads the
 * extras, builds the photo grid and the picked tray, then checks the storage permission. Once it
 * is granted, either at once or in onRequestPermissionsResult, loadPhotos fills the grid from the
 * shared cache or the MediaStore. Taps on the grid go to onPhotoClick, which either returns the
 * photo straight away or adds it to the tray, and taps in the tray take photos out again. Any way
 * of leaving with photos ends in returnResult.
 */
package g3.module.pickimage.activity

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.editor.R
import g3.module.permissionutils.utils.PermissionAppUtils
import g3.module.permissionutils.utils.PermissionConstants
import g3.module.permissionutils.utils.PermissionResultListener
import g3.module.permissionutils.utils.RequestPermissionListener
import g3.module.permissionutils.utils.handleOnRequestPermissionResult
import g3.module.permissionutils.utils.requestPermissionsActivity
import java.io.File

/**
 * Photo picker. Lists the device's photos from the MediaStore, newest first, and returns the
 * picked paths as the string list KEY_GET_IMAGE.
 * Extras: KEY_PICK_IMAGE "PICK_A_PHOTO" (the default: a tap returns that photo) or
 * "PICK_MULTIPLE_PHOTO" (taps collect up to KEY_NUMBER_IMAGE photos, 9 when not given, and the
 * done button returns them); with MUST_PICK_ALL_IMAGE the done button refuses fewer than
 * KEY_NUMBER_IMAGE.
 */
open class PickImageActivity : AppCompatActivity() {
    /**
     * A missing or unknown KEY_PICK_IMAGE value counts as single picking, because every check
     * compares only with PICK_MULTIPLE_PHOTO.
     */
    private var mTypePick = PICK_A_PHOTO
    /**
     * The cap on picked photos; onCreate forces it to 1 in single mode, so the counter reads 0/1
     * there.
     */
    private var mNumberImage = MAX_NUMBER_IMAGE
    private var mMustPickAll = false
    /**
     * The grid's rows, the same order as the MediaStore query, newest first.
     */
    private val mListPhoto = ArrayList<String>()
    /**
     * Picked paths in tap order; a photo tapped twice appears twice, since onPhotoClick does not
     * check for it.
     */
    private val mListPick = ArrayList<String>()
    private var mPhotoAdapter: PhotoAdapter? = null
    private var mPickAdapter: PickAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features have to be requested before setContentView, so this call stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_pick_image_activity)
        mTypePick = intent.getStringExtra(KEY_PICK_IMAGE) ?: PICK_A_PHOTO
        if (mTypePick == PICK_MULTIPLE_PHOTO) {
            // The count and the must-pick-all flag are read only in multiple mode; single mode
            // ignores both extras.
            mNumberImage = intent.getIntExtra(KEY_NUMBER_IMAGE, MAX_NUMBER_IMAGE)
            mMustPickAll = intent.getBooleanExtra(MUST_PICK_ALL_IMAGE, false)
        } else {
            mNumberImage = 1
        }
        // The views and adapters are set up before the permission check, because that check calls
        // loadPhotos at once when the permission is already granted.
        initView()
        onClick()
        requestPermissionsActivity(
            PermissionConstants.getListPermissionsStorage(),
            CODE_PERMISSION,
            object : RequestPermissionListener {
                override fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit) {
                    // Cancel in either dialog closes the picker; Allow asks the system again.
                    PermissionAppUtils.showDialogAllow(this@PickImageActivity, { requestPermission() }, { finish() })
                }

                override fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit) {
                    PermissionAppUtils.showDialogDenied(this@PickImageActivity, { openAppSetting() }, { finish() })
                }

                override fun onPermissionGranted() {
                    loadPhotos()
                }
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only an answer with CODE_PERMISSION is read; any denial, even one the system could still
        // explain, closes the picker.
        handleOnRequestPermissionResult(
            CODE_PERMISSION, requestCode, permissions, grantResults,
            object : PermissionResultListener {
                override fun onPermissionGranted() {
                    loadPhotos()
                }

                override fun onPermissionRationaleShouldBeShown() {
                    finish()
                }

                override fun onPermissionPermanentlyDenied() {
                    finish()
                }
            })
    }

    /**
     * Hides the ad container.
     */
    fun hideAds() {
        findViewById<LinearLayout>(R.id.mgLayoutAds).visibility = View.GONE
    }

    private fun initView() {
        mPhotoAdapter = PhotoAdapter()
        // Three photos per row.
        findViewById<RecyclerView>(R.id.mgRcvPickImage).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.mgRcvPickImage).adapter = mPhotoAdapter
        mPickAdapter = PickAdapter()
        findViewById<RecyclerView>(R.id.mgRcvPickedImage).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.mgRcvPickedImage).adapter = mPickAdapter
        // The tray of picked photos and the done button only serve multiple picking.
        findViewById<RelativeLayout>(R.id.mgLayoutBottomPick).visibility =
            if (mTypePick == PICK_MULTIPLE_PHOTO) View.VISIBLE else View.GONE
        // Shows the empty count, for example 0/9, before anything is picked.
        updateCount()
    }

    private fun onClick() {
        findViewById<RelativeLayout>(R.id.mgLayoutBackPick).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        findViewById<TextView>(R.id.mgTvDonePick).setOnClickListener {
            donePick()
        }
    }

    private fun loadPhotos() {
        mListPhoto.clear()
        // The cache lives in the companion object, so every later picker reuses the first query
        // until clearCache is called. New photos taken meanwhile do not appear until then.
        val cache = sCachePhotos
        if (cache != null) {
            mListPhoto.addAll(cache)
        } else {
            mListPhoto.addAll(queryPhotos())
            // The cache gets its own copy, so the clear at the next load does not empty it.
            sCachePhotos = ArrayList(mListPhoto)
        }
        findViewById<TextView>(R.id.mgTvNoImagePick).visibility =
            if (mListPhoto.isEmpty()) View.VISIBLE else View.GONE
        mPhotoAdapter?.notifyDataSetChanged()
    }

    /**
     * The paths of the MediaStore's photos, newest first; rows whose file is gone are skipped.
     */
    private fun queryPhotos(): ArrayList<String> {
        val list = ArrayList<String>()
        // Only the file path column is read, and rows are ordered by DATE_ADDED, newest first.
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        // If the query returns no cursor, the result is an empty list, and the grid shows the
        // no-image label.
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        ) ?: return list
        cursor.use {
            // Throws if the provider has no DATA column.
            val column = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            while (it.moveToNext()) {
                // Rows with no path are skipped, and so are rows whose file no longer exists on
                // disk.
                val path = it.getString(column) ?: continue
                if (File(path).exists()) {
                    list.add(path)
                }
            }
        }
        return list
    }

    private fun onPhotoClick(path: String) {
        // Single mode replaces any earlier pick and returns that one photo at once.
        if (mTypePick != PICK_MULTIPLE_PHOTO) {
            mListPick.clear()
            mListPick.add(path)
            returnResult()
            return
        }
        // A full tray refuses the tap. For example, with a cap of 4 and 4 photos picked, a fifth
        // tap only shows the limit toast.
        if (mListPick.size >= mNumberImage) {
            Toast.makeText(
                this,
                resources.getString(R.string.pick_image_max, mNumberImage),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        mListPick.add(path)
        mPickAdapter?.notifyDataSetChanged()
        // Keeps the newest pick in view at the end of the horizontal tray.
        findViewById<RecyclerView>(R.id.mgRcvPickedImage).scrollToPosition(mListPick.size - 1)
        updateCount()
    }

    private fun onPickedClick(position: Int) {
        // Later items shift down by one, which is why the tray's click handler reads the position
        // when the tap happens.
        mListPick.removeAt(position)
        mPickAdapter?.notifyDataSetChanged()
        updateCount()
    }

    private fun updateCount() {
        findViewById<TextView>(R.id.mgTvCountPick).text =
            resources.getString(R.string.pick_image_count, mListPick.size, mNumberImage)
    }

    private fun donePick() {
        // With a cap of 4 and must-pick-all set, 3 picks get a toast and nothing returns. Without
        // that flag, anything from 1 to 4 picks returns.
        if (mListPick.isEmpty()) {
            Toast.makeText(this, R.string.please_choose_photo, Toast.LENGTH_SHORT).show()
        } else if (mMustPickAll && mListPick.size < mNumberImage) {
            Toast.makeText(
                this,
                resources.getString(R.string.pick_image_must_all, mNumberImage),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            returnResult()
        }
    }

    private fun returnResult() {
        val bundle = Bundle()
        // A copy, so the result does not depend on mListPick after finish.
        bundle.putStringArrayList(KEY_GET_IMAGE, ArrayList(mListPick))
        val data = Intent()
        data.putExtras(bundle)
        setResult(RESULT_OK, data)
        finish()
    }

    inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_pick_image, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val path = mListPhoto[position]
            val image = holder.itemView.findViewById<ImageView>(R.id.mgImgItemPick)
            // Glide loads the file path straight into the cell.
            Glide.with(holder.itemView.context).load(path).into(image)
            // The listener holds the path bound to this cell, and it is set again each time the
            // cell is rebound.
            holder.itemView.setOnClickListener { onPhotoClick(path) }
        }

        override fun getItemCount() = mListPhoto.size
    }

    inner class PickAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_picked_image, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView.findViewById<ImageView>(R.id.mgImgItemPicked)
            Glide.with(holder.itemView.context).load(mListPick[position]).into(image)
            holder.itemView.setOnClickListener {
                // The holder's current position is used instead of the bound position, because
                // removals shift items. A tap is ignored while the position is NO_POSITION.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) onPickedClick(pos)
            }
        }

        override fun getItemCount() = mListPick.size
    }

    companion object {
        /**
         * Intent extra keys. KEY_GET_IMAGE is the key of the result's string list of paths.
         */
        const val KEY_PICK_IMAGE = "KEY_PICK_IMAGE"
        const val KEY_NUMBER_IMAGE = "KEY_NUMBER_IMAGE"
        const val MUST_PICK_ALL_IMAGE = "MUST_PICK_ALL_IMAGE"
        const val KEY_GET_IMAGE = "KEY_GET_IMAGE"
        const val PICK_A_PHOTO = "PICK_A_PHOTO"
        const val PICK_MULTIPLE_PHOTO = "PICK_MULTIPLE_PHOTO"
        /**
         * The cap used when multiple mode gives no KEY_NUMBER_IMAGE.
         */
        private const val MAX_NUMBER_IMAGE = 9
        /**
         * Ties the answer in onRequestPermissionsResult to the request made in onCreate.
         */
        private const val CODE_PERMISSION = 2002

        /**
         * The photo list of the last load; the next picker re-reads the MediaStore only after
         * clearCache.
         */
        private var sCachePhotos: ArrayList<String>? = null

        /**
         * Drops the cached photo list, so the next picker lists the MediaStore anew.
         */
        fun clearCache() {
            sCachePhotos = null
        }
    }
}
