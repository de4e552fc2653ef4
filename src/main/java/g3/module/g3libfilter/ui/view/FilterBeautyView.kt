/*
 * Fetches the filter catalogue, turns it into a flat tile list and a folder strip, and draws the
 * chosen filter over the photo. setBitmapOrigin resets state and writes a thumbnail for the tiles.
 * It then either reuses the cached catalogue or loads it through FilterBeautyApi, and createData
 * builds listData and both adapters. A tile tap goes to selectFilter, which loads the filter image
 * with Glide and calls renderFilter. The strength bar changes the selected item's alpha and
 * renders again. renderFilter needs bitmapOrigin, bitmapFilter and itemSelect, and writes
 * bitmapResult, which Apply hands back.
 */
package g3.module.g3libfilter.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.module.filtermodule.respone.FolderNameHorizontal
import g3.module.filtermodule.ui.adapter.FolderFilterAdapterHorizontalNew
import g3.module.g3libfilter.R
import g3.module.g3libfilter.data.api.FilterBeautyApi
import g3.module.g3libfilter.data.entities.DataAllFilter
import g3.module.g3libfilter.data.entities.DataPosition
import g3.module.g3libfilter.data.entities.FilterResponseModel
import g3.module.g3libfilter.ui.adapter.FilterListImageAdapter
import g3.module.g3libfilter.ui.customview.BitmapUtils
import g3.module.g3libfilter.utils.UtilsCateFilterNew

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

/**
 * The filter tool. The catalogue (urlApi + parameter) lists folders of filter images; a filter is
 * its image laid over the photo in its folder's PorterDuff mode at its strength (alpha, percent),
 * the image scaled to a square of the photo's longer side and centred, as the tiles show it.
 * A tap on the selected tile opens the strength bar. Apply hands the filtered photo back (the
 * photo itself when no filter is chosen); close hands back nothing.
 */
class FilterBeautyView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Host callbacks. onApplyFilter gets bitmapResult, or the original photo when nothing was
     * rendered. onCloseFilter comes from the close button. showDialogLock is forwarded from the
     * tile adapter's last callback.
     */
    interface FilterBeautyListener {
        fun onApplyFilter(bitmap: Bitmap)
        fun onCloseFilter()
        fun showDialogLock()
    }

    private var filterBeautyListener: FilterBeautyListener? = null
    /**
     * The photo as given. renderFilter draws a copy of it into a new bitmap, so this one stays
     * unfiltered.
     */
    private var bitmapOrigin: Bitmap? = null
    /**
     * The filter image as Glide delivered it, not yet scaled. It is null until the selected tile's
     * image has loaded.
     */
    private var bitmapFilter: Bitmap? = null
    /**
     * The last rendered photo with its filter. While it is null, Apply falls back to bitmapOrigin.
     */
    private var bitmapResult: Bitmap? = null
    /**
     * The chosen tile. The strength bar changes its alpha in place.
     */
    private var itemSelect: DataAllFilter? = null
    /**
     * Together with urlData (the urlApi + parameter it was fetched from), this caches the
     * catalogue. A later setBitmapOrigin with the same address then skips the network.
     */
    private var dataFilter: FilterResponseModel? = null
    private var urlData = ""
    private var listData: ArrayList<DataAllFilter> = arrayListOf()
    private var listFolder: ArrayList<FolderNameHorizontal> = arrayListOf()
    private var filterAdapter: FilterListImageAdapter? = null
    private var folderAdapter: FolderFilterAdapterHorizontalNew? = null
    /**
     * Name of the folder whose tab is highlighted. Folder reports from the tile adapter are
     * compared with it, so the tab moves only on a real change.
     */
    private var folderSelect = ""
    /**
     * The current thumbnail file, deleted when the next one is written.
     */
    private var fileThumb: File? = null
    /**
     * Holds the catalogue request so that it can be dropped on detach.
     */
    private val compositeDisposable = CompositeDisposable()

    private val imgFilterPhoto: ImageView
    private val llViewLoadingFilter: View
    private val llViewIntensity: View
    private val seekBarIntensity: SeekBar
    private val txtIntensity: TextView
    private val rcListFilter: RecyclerView
    private val rcFolderFilter: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_filter_beauty_view, this, true)
        imgFilterPhoto = findViewById(R.id.imgFilterPhoto)
        llViewLoadingFilter = findViewById(R.id.llViewLoadingFilter)
        llViewIntensity = findViewById(R.id.llViewIntensity)
        seekBarIntensity = findViewById(R.id.seekBarIntensity)
        txtIntensity = findViewById(R.id.txtIntensity)
        rcListFilter = findViewById(R.id.rcListFilter)
        rcFolderFilter = findViewById(R.id.rcFolderFilter)
        rcListFilter.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcFolderFilter.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // A maximum of 100 matches alpha being a percent. renderFilter maps it to 0..255.
        seekBarIntensity.max = 100
        seekBarIntensity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // While dragging, only the label follows the thumb. Rendering waits for release, which
            // avoids a full-size redraw at every step.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                txtIntensity.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                itemSelect?.let {
                    it.alpha = seekBar.progress
                    renderFilter()
                }
            }
        })
        findViewById<View>(R.id.imgCloseFilter).setOnClickListener {
            filterBeautyListener?.onCloseFilter()
        }
        findViewById<View>(R.id.txtApplyFilter).setOnClickListener {
            // Falls back to the original when no filter has been rendered. If neither bitmap
            // exists, nothing is sent.
            val result = bitmapResult ?: bitmapOrigin
            result?.let { filterBeautyListener?.onApplyFilter(it) }
        }
    }

    fun setFilterBeautyListen(listener: FilterBeautyListener) {
        filterBeautyListener = listener
    }

    /**
     * Opens the tool on bitmap. A non-empty cate with index >= 0 selects filter index of folder
     * cate once the catalogue is there.
     */
    fun setBitmapOrigin(bitmap: Bitmap, cate: String, index: Int, urlApi: String, parameter: String) {
        // Resets all filter state, so an earlier photo's result, selection or open strength bar
        // does not carry over to the new one.
        bitmapOrigin = bitmap
        bitmapFilter = null
        bitmapResult = null
        itemSelect = null
        llViewIntensity.visibility = View.GONE
        imgFilterPhoto.setImageBitmap(bitmap)
        // The thumbnail is written on the calling thread before the catalogue is checked, because
        // every tile needs its path.
        val linkOrigin = saveThumb(bitmap)
        val data = dataFilter
        // The cache key is the plain concatenation: urlApi "base/" with parameter "list" gives
        // "base/list". A call with the same pair rebuilds the tiles straight from dataFilter.
        if (data != null && urlData == urlApi + parameter) {
            createData(data, urlApi, linkOrigin, cate, index)
            return
        }
        llViewLoadingFilter.visibility = View.VISIBLE
        // The catalogue is fetched on the io scheduler and handled on the main thread, since
        // createData touches views.
        compositeDisposable.add(
            FilterBeautyApi.getClient(urlApi)
                .getDataFilter(parameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    llViewLoadingFilter.visibility = View.GONE
                    dataFilter = it
                    // The cache key is stored only on success, so a failed fetch is tried again on
                    // the next call.
                    urlData = urlApi + parameter
                    createData(it, urlApi, linkOrigin, cate, index)
                }, {
                    // On error, only the loader is hidden and no tiles are built.
                    llViewLoadingFilter.visibility = View.GONE
                })
        )
    }

    /**
     * Closes the strength bar and takes the chosen filter off, then runs onDone.
     */
    fun backFilter(onDone: () -> Unit) {
        llViewIntensity.visibility = View.GONE
        itemSelect = null
        bitmapFilter = null
        bitmapResult = null
        imgFilterPhoto.setImageBitmap(bitmapOrigin)
        // Position 0 is the no-filter tile that createData puts first, so the adapter's highlight
        // matches the cleared state.
        filterAdapter?.setPositionSelect(0)
        onDone()
    }

    fun unlockVideo(isUnlock: Boolean) {
        // The flag is global in UtilsCateFilterNew, so it applies to every screen that reads it.
        // The tiles are then refreshed through the adapter.
        UtilsCateFilterNew.unLockAds = isUnlock
        filterAdapter?.updateUnlock()
    }

    fun unlockVip(isVip: Boolean) {
        UtilsCateFilterNew.setPremium(isVip)
        filterAdapter?.updateUnlock()
    }

    /**
     * Rebinds the tiles, e.g. after a folder was unlocked.
     */
    fun updateItemCate() {
        filterAdapter?.updateUnlock()
    }

    /**
     * Rebuilds listData (tiles across all folders, in catalogue order) and listFolder (one tab per
     * folder), then creates fresh adapters. Example: folder A with total_file 3 and folder B with
     * total_file 2 give tiles [none, A0, A1, A2, B0, B1], with index -1, 0, 1, 2, 0, 1.
     */
    private fun createData(data: FilterResponseModel, urlApi: String, linkOrigin: String, cate: String, index: Int) {
        listData.clear()
        listFolder.clear()
        // An empty start_link falls back to urlApi, the base address the catalogue came from.
        val startLink = data.start_link.ifEmpty { urlApi }
        val first = data.list_folder.firstOrNull()
        // tile 0 is the photo without filter
        if (first != null) {
            // The no-filter tile borrows the first folder and has index -1, an empty link and
            // alpha 0. With no folders in the catalogue, the list stays empty.
            listData.add(
                DataAllFilter(
                    first.name_folder, -1, "", linkOrigin, first,
                    PorterDuff.Mode.SRC_OVER, 0, DataPosition.TYPE_START, "FREE"
                )
            )
        }
        data.list_folder.forEach { folder ->
            listFolder.add(FolderNameHorizontal(folder.name_folder, folder.name_en, folder.name_vi))
            // valueOf needs the exact enum name, e.g. "SCREEN". An unknown name falls back to
            // SRC_OVER instead of failing the whole list.
            val mode = try {
                PorterDuff.Mode.valueOf(folder.mode)
            } catch (e: IllegalArgumentException) {
                PorterDuff.Mode.SRC_OVER
            }
            // A total_file of 0 or less adds no tiles for the folder, but its tab is still listed.
            for (i in 1..folder.total_file) {
                // With total_file 1, the single tile matches the first branch, so it is TYPE_START
                // and never TYPE_END.
                val type = when (i) {
                    1 -> DataPosition.TYPE_START
                    folder.total_file -> DataPosition.TYPE_END
                    else -> DataPosition.TYPE_CENTER
                }
                // Tile i - 1 gets image i, because files are numbered from 1 and indexes from 0.
                // Example: root "f", folder "warm", type "jpg" and i 2 give startLink +
                // "f%2Fwarm%2F2.jpg" with index 1 (%2F is an encoded "/").
                listData.add(
                    DataAllFilter(
                        folder.name_folder, i - 1,
                        "$startLink${data.root_folder}%2F${folder.name_folder}%2F$i.${data.type_photo}",
                        linkOrigin, folder, mode, folder.alpha, type, folder.typeAds
                    )
                )
            }
        }

        folderAdapter = FolderFilterAdapterHorizontalNew(listFolder).apply {
            setOnFolderClick(object : FolderFilterAdapterHorizontalNew.FolderAdapterListener {
                override fun folderClick(position: Int, item: String) {
                    folderSelect = item
                    checkFolderPosition(position)
                    // index >= 0 skips the no-filter tile, which carries the first folder's name.
                    // The list therefore scrolls to the folder's first real filter.
                    val first = listData.indexOfFirst { it.index >= 0 && it.nameFolder == item }
                    if (first >= 0) {
                        (rcListFilter.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(first, 0)
                    }
                }

                override fun scrollPosition(position: Int) {
                    rcFolderFilter.scrollToPosition(position)
                }
            })
        }
        rcFolderFilter.adapter = folderAdapter
        // The first folder's tab starts as current, matching the start of the list.
        folderSelect = first?.name_folder ?: ""

        // The callbacks work as follows. The first selects a tile. The second reports a folder
        // name, and a name that differs from folderSelect moves the tab highlight. The third opens
        // the strength bar, and the last asks the host for the lock dialog.
        filterAdapter = FilterListImageAdapter(listData, { item, _ ->
            selectFilter(item)
        }, { nameFolder ->
            if (nameFolder != folderSelect) {
                folderSelect = nameFolder
                val position = listFolder.indexOfFirst { it.title == nameFolder }
                if (position >= 0) folderAdapter?.checkFolderPosition(position)
            }
        }, { _ ->
            openDetail()
        }, { _, _ ->
            filterBeautyListener?.showDialogLock()
        })
        rcListFilter.adapter = filterAdapter

        if (cate.isNotEmpty() && index >= 0) {
            val position = listData.indexOfFirst { it.index == index && it.nameFolder == cate }
            // position > 0 also excludes the no-filter tile at 0. A cate or index missing from the
            // catalogue selects nothing. Example: cate "warm" with index 1 finds the tile built
            // from image 2.
            if (position > 0) {
                rcListFilter.scrollToPosition(position)
                filterAdapter?.updateItemCate(position)
            }
        }
    }

    /**
     * A null item clears the filter at once. Otherwise the loader shows while Glide fetches the
     * image, and the result is used only if the same item is still selected when it arrives.
     */
    private fun selectFilter(item: DataAllFilter?) {
        llViewIntensity.visibility = View.GONE
        itemSelect = item
        // Cleared first, so a renderFilter triggered while loading cannot combine the new item's
        // mode with the old image.
        bitmapFilter = null
        if (item == null) {
            bitmapResult = null
            imgFilterPhoto.setImageBitmap(bitmapOrigin)
            return
        }
        llViewLoadingFilter.visibility = View.VISIBLE
        Glide.with(context).asBitmap().load(item.linkFilter)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    llViewLoadingFilter.visibility = View.GONE
                    // a later tap may have chosen another filter meanwhile
                    if (itemSelect === item) {
                        bitmapFilter = resource
                        renderFilter()
                    }
                }

                // The photo is shown without a filter and bitmapResult is cleared, so Apply
                // returns the original.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    llViewLoadingFilter.visibility = View.GONE
                    if (itemSelect === item) {
                        bitmapResult = null
                        imgFilterPhoto.setImageBitmap(bitmapOrigin)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    private fun openDetail() {
        // Returns when no filter is selected. Otherwise the bar and label start at the item's
        // stored alpha.
        val item = itemSelect ?: return
        seekBarIntensity.progress = item.alpha
        txtIntensity.text = item.alpha.toString()
        llViewIntensity.visibility = View.VISIBLE
    }

    /**
     * Returns if any of the three inputs is null. It draws the photo into a new ARGB_8888 bitmap
     * of the same size, then draws the filter on top through the item's PorterDuff mode and
     * strength.
     */
    private fun renderFilter() {
        val original = bitmapOrigin ?: return
        val filter = bitmapFilter ?: return
        val item = itemSelect ?: return
        val result = Bitmap.createBitmap(original.width, original.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // The filter is scaled to a square of the longer side and centred, so it covers the photo
        // and is cropped on the shorter axis. Example: a 1200x800 photo gets a 1200x1200 filter
        // drawn at (0, -200).
        val side = maxOf(original.width, original.height)
        val newFilter = BitmapUtils.getResizedBitmap(filter, side, side)!!
        // FILTER_BITMAP_FLAG smooths scaled drawing. The first draw happens before the xfermode
        // and alpha are set, so the photo is copied plainly.
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(original, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(item.mode)
        // Converts percent to 0..255. 100 gives 255, and 50 gives 127 after 127.5 is truncated.
        paint.alpha = (item.alpha * 2.55).toInt()
        canvas.drawBitmap(
            newFilter,
            (original.width - newFilter.width) / 2f,
            (original.height - newFilter.height) / 2f,
            paint
        )
        bitmapResult = result
        imgFilterPhoto.setImageBitmap(result)
    }

    /**
     * The tiles show the filters over a small copy of the photo, kept in the cache folder.
     */
    private fun saveThumb(bitmap: Bitmap): String {
        // The longer side is capped at 300 px with the aspect ratio kept, e.g. 1200x800 becomes
        // 300x200. Smaller photos keep their size, and coerceAtLeast(1) keeps a very thin image
        // from getting a zero side.
        val side = maxOf(bitmap.width, bitmap.height)
        val scale = if (side > 300) 300f / side else 1f
        val thumb = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).toInt().coerceAtLeast(1),
            (bitmap.height * scale).toInt().coerceAtLeast(1),
            true
        )
        // a new name each time, so the tiles are not taken from Glide's cache of the last photo
        fileThumb?.delete()
        val file = File(context.cacheDir, "filter_origin_${System.currentTimeMillis()}.png")
        // Written on the calling thread. use closes the stream even if compress throws, and PNG
        // ignores the quality value.
        FileOutputStream(file).use { thumb.compress(Bitmap.CompressFormat.PNG, 100, it) }
        fileThumb = file
        return file.absolutePath
    }

    override fun onDetachedFromWindow() {
        // clear disposes the pending catalogue request but leaves the container usable, so a later
        // setBitmapOrigin can still add a new one.
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }
}
