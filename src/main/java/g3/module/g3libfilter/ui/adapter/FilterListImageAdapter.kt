/*
 * Shows a horizontal strip of filter thumbnails, each a blend of a filter image over an original
 * photo, with an origin tile at position 0 that stands for no filter. Binding runs from
 * onBindViewHolder into ThumbHolder.containerThumb, which picks one of three layout variants,
 * starts two Glide loads and composes the preview on a worker thread once both bitmaps exist. Taps
 * go through a debounce and a lock check, then to the showAdsType, openDetail or onClickItem
 * callbacks. The adapter-level positionSelect is shared by every holder and decides which row
 * draws its selection frame; setPositionSelect rebinds only the old and new rows.
 */
package g3.module.g3libfilter.ui.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.makeramen.roundedimageview.RoundedImageView
import com.orhanobut.hawk.Hawk

import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.g3libfilter.R
import g3.module.g3libfilter.data.entities.DataAllFilter
import g3.module.g3libfilter.data.entities.DataPosition
import g3.module.g3libfilter.utils.UtilsCateFilterNew

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer

/**
 * The five callbacks are the only way the adapter talks back to its host: selection, a per-bind
 * folder name report, a second tap on the selected row, and a tap on a locked filter.
 */
class FilterListImageAdapter(
    private val mListData: ArrayList<DataAllFilter>,
    private val onClickItem: (DataAllFilter?, Int) -> Unit,
    private val updatePosition: (nameFilter: String) -> Unit,
    private val openDetail: (position: Int) -> Unit,
    private val showAdsType: (dataFilter: DataAllFilter, position: Int) -> Unit

) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index of the selected row; 0 means the origin tile, so the list starts with no filter
     * chosen.
     */
    private var positionSelect = 0
    /**
     * Read from Hawk under the key "folderAdsFilterNew", falling back to an empty list when
     * nothing is stored.
     */
    private var listCacheVideo: ArrayList<String> = Hawk.get("folderAdsFilterNew", arrayListOf())

    /**
     * Read only by the single-argument checkTypeAds; while it is true that overload hides the
     * badge and returns at once.
     */
    private var isUnLockAds = true

    /**
     * Every row uses one layout that holds the origin tile and all three filter variants; binding
     * toggles which one is visible.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ThumbHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_item_all_filter,
                parent,
                false
            )
        )
    }

    /**
     * Rebinds every row so lock badges and tap rules pick up a changed premium or unlock state.
     */
    fun updateUnlock() {
        notifyDataSetChanged()
    }

    /**
     * Applies the same select-or-open rule as a tap, then rebinds all rows, not only the two that
     * setPositionSelect refreshes.
     */
    fun updateItemCate(position: Int) {
        updateItemSelect(position)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ThumbHolder) {
            holder.containerThumb(position, mListData[position])
        }
    }

    override fun getItemCount() = mListData.size

    /**
     * Holds per-row state for the asynchronous loads, so a recycled holder must tell its current
     * item apart from the one a late callback belongs to.
     */
    inner class ThumbHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Identity marker checked with === in every async callback; rebinding replaces it, so
         * results for an earlier item are dropped.
         */
        var itemData: DataAllFilter? = null
        /**
         * The filter and original bitmaps are kept per holder because they arrive from separate
         * loads, and the blend can start only once both are set.
         */
        var bitmapFilter: Bitmap? = null
        var bitmapOrigin: Bitmap? = null
        /**
         * Per holder, so the 320 ms debounce guards each row on its own.
         */
        private var mLastClickTime: Long = 0
        /**
         * These four views start as the defaults set in init, but loadImage points them at the
         * start, center or end variant on each bind.
         */
        lateinit var imageView: RoundedImageView
        lateinit var txtTitleFilter: TextView
        lateinit var imgAds: ImageView
        lateinit var rlViewSelectFilter: RelativeLayout

        init {
            imageView = containerView.findViewById(R.id.imgCenter)
            txtTitleFilter = containerView.findViewById(R.id.txtTitleItemEnd)
            imgAds = containerView.findViewById(R.id.imgVipEnd)
            rlViewSelectFilter = containerView.findViewById(R.id.rlViewSelectFilterCenter)
        }

        fun containerThumb(position: Int, item: DataAllFilter) {
            // Called on every bind, for the origin tile as well, so the host hears about each
            // folder as rows scroll into view.
            updatePosition(item.nameFolder)
            itemData = item
            // Row 0 is always treated as the origin tile whatever item it holds; it loads no
            // images and shows no badge or title.
            if (position == 0) {
                containerView.findViewById<LinearLayout>(R.id.rlViewOrigin).visibility =
                    View.VISIBLE
                containerView.findViewById<LinearLayout>(R.id.rlViewStart).visibility = View.GONE
                containerView.findViewById<LinearLayout>(R.id.rlViewCenter).visibility = View.GONE
                containerView.findViewById<LinearLayout>(R.id.rlViewEnd).visibility = View.GONE
                updateSizeView(containerView.findViewById(R.id.rlViewItemNone))
            } else {
                // Must run before checkTypeAds and the title line, because loadImage repoints
                // imgAds and txtTitleFilter at the views of the chosen variant.
                loadData(item)
                containerView.findViewById<LinearLayout>(R.id.rlViewOrigin).visibility = View.GONE
                checkTypeAds(item, position)
                // Builds a label from the first two characters of nameFolder plus a 1-based index,
                // e.g. "Vintage" at index 2 gives "Vi3"; a nameFolder shorter than two characters
                // makes substring throw.
                txtTitleFilter.text = item.nameFolder.substring(0, 2) + (item.index + 1)
            }
            // The origin tile's background and tint are reset on every non-selected bind, so a
            // recycled holder never keeps the selected look.
            if (position == positionSelect) {
                if (positionSelect == 0) {
                    containerView.findViewById<RelativeLayout>(R.id.rlViewItemNone)
                        .setBackgroundResource(R.drawable.bg_filter_origin_beauty_select)
                    containerView.findViewById<RoundedImageView>(R.id.imgOrigin)
                        .setColorFilter(itemView.context.resources.getColor(R.color.white))
                }
                rlViewSelectFilter.visibility = View.VISIBLE
            } else {
                containerView.findViewById<RelativeLayout>(R.id.rlViewItemNone)
                    .setBackgroundResource(R.drawable.bg_filter_origin_beauty)
                containerView.findViewById<RoundedImageView>(R.id.imgOrigin)
                    .setColorFilter(itemView.context.resources.getColor(R.color.color_tint_none))
                rlViewSelectFilter.visibility = View.GONE
            }
            // The click handler is set again on each bind so it captures the current item and
            // position.
            listener(item, position)
        }

        private fun listener(item: DataAllFilter, position: Int) {
            itemView.setOnClickListener {
                // A tap within 320 ms of this row's previous accepted tap is ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 320) {
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime()
                    // Position 0 returns here after selecting the origin tile.
                    if (position == 0) {
                        onClickItem.invoke(null, position)
                        setPositionSelect(0)
                        return@setOnClickListener
                    }
                    // A filter is locked only when the user is not premium, its folder is not
                    // known to TimeAdsManage, ads are not globally unlocked and its index is past
                    // sizeFree; with sizeFree 3, index 3 is free and index 4 is locked. sizeFree
                    // must not be null.
                    if (!UtilsCateFilterNew.isPremium() && !isCacheVideo(item.nameFolder) && !UtilsCateFilterNew.isUnLockAds() && item.index > item.listFolder.sizeFree!!) {
                        Log.d("LOC_VP_UNLOCK", "show")
                        showAdsType(item, position)
                    } else {
                        // A second tap on the already selected row opens the detail view instead
                        // of selecting again.
                        if (position == positionSelect) {
                            openDetail(position)
                        } else {
                            setPositionSelect(position)
                            onClickItem(item, position)
                        }
                    }

                }
            }
        }

        /**
         * Chooses the badge from typeAds: video icon for the two reward types unless the folder is
         * known to TimeAdsManage, VIP icon for INAPP, none for FREE, and the view is left
         * unchanged for any other value.
         */
        private fun checkTypeAds(item: DataAllFilter) {
            if (isUnLockAds) {
                imgAds.visibility = View.GONE
                return
            }

            if (UtilsCateFilterNew.isPremium()) {
                imgAds.visibility = View.GONE
            } else {
                when (item.typeAds) {
                    "REWARD" -> {
                        if (isCacheVideo(item.nameFolder)) {
                            imgAds.visibility = View.GONE
                        } else {
                            Glide.with(itemView.context).load(R.drawable.ic_video_filter_api)
                                .into(imgAds)
                            imgAds.visibility = View.VISIBLE
                        }
                    }
                    "REWARD_INTERSTITIAL" -> {
                        if (isCacheVideo(item.nameFolder)) {
                            imgAds.visibility = View.GONE
                        } else {
                            Glide.with(itemView.context).load(R.drawable.ic_video_filter_api)
                                .into(imgAds)
                            imgAds.visibility = View.VISIBLE
                        }
                    }
                    "INAPP" -> {
                        Glide.with(itemView.context).load(R.drawable.ic_vip_filter_api).into(imgAds)
                        imgAds.visibility = View.VISIBLE
                    }
                    "FREE" -> {
                        imgAds.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Uses the same lock rule as the click handler, so a badge shows exactly on rows whose tap
         * would go to showAdsType.
         */
        private fun checkTypeAds(item: DataAllFilter, position: Int) {
            if (UtilsCateFilterNew.isUnLockAds()) {
                imgAds.visibility = View.GONE
                return
            }
            if (UtilsCateFilterNew.isPremium()) {
                imgAds.visibility = View.GONE
            } else {
                if (item.index <= item.listFolder.sizeFree!!) {
                    imgAds.visibility = View.GONE
                } else {
                    if (isCacheVideo(item.nameFolder)) {
                        imgAds.visibility = View.GONE
                    } else {
                        imgAds.visibility = View.VISIBLE
                    }
                }
            }
        }

        /**
         * Delegates to TimeAdsManage.hasCate with the folder name; a true result both hides the
         * badge and lets the tap through.
         */
        private fun isCacheVideo(pathVideo: String): Boolean {
            return TimeAdsManage.getInstance().hasCate(pathVideo)
        }

        private fun loadData(item: DataAllFilter) {
            // Both bitmaps are cleared first so a recycled holder cannot blend the new item with a
            // bitmap left from the old one.
            bitmapOrigin = null
            bitmapFilter = null
            // The two loads finish in either order and both call maskFilter; the first call finds
            // the other bitmap still null and does nothing, so the second one draws the blend.
            loadBitmap(item.linkOrigin) { bitmap ->
                if (itemData !== item) return@loadBitmap
                bitmapOrigin = bitmap
                maskFilter(item)
            }
            loadImage(item) {
                maskFilter(item)
            }
        }

        /**
         * Makes the tile a square about 11.111% of the screen width; on a 1080 px wide screen 1080
         * * 11.111 / 100 = 119.9988, truncated to 119 px. The context must be an Activity.
         */
        private fun updateSizeView(view: View) {
            val displayMetrics = DisplayMetrics()
            (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = (displayMetrics.widthPixels * 11.111 / 100).toInt()
            val height = width / 1
            view.layoutParams.width = width
            view.layoutParams.height = height
        }

        private fun loadImage(item: DataAllFilter, onSuccess: () -> Unit) {
            // Any type other than TYPE_START or TYPE_CENTER falls through to the end variant.
            when (item.type) {
                DataPosition.TYPE_START -> {
                    containerView.findViewById<LinearLayout>(R.id.rlViewStart).visibility =
                        View.VISIBLE
                    imgAds = containerView.findViewById(R.id.imgVipStart)
                    containerView.findViewById<LinearLayout>(R.id.rlViewCenter).visibility =
                        View.GONE
                    containerView.findViewById<LinearLayout>(R.id.rlViewEnd).visibility = View.GONE
                    imageView = containerView.findViewById(R.id.imgFilterStart)
                    txtTitleFilter = containerView.findViewById(R.id.txtTitleItemStart)
                    rlViewSelectFilter = containerView.findViewById(R.id.rlViewSelectFilterStart)
                    updateSizeView(containerView.findViewById(R.id.rlViewItemStart))
                }
                DataPosition.TYPE_CENTER -> {
                    containerView.findViewById<LinearLayout>(R.id.rlViewStart).visibility =
                        View.GONE
                    containerView.findViewById<LinearLayout>(R.id.rlViewCenter).visibility =
                        View.VISIBLE
                    containerView.findViewById<LinearLayout>(R.id.rlViewEnd).visibility = View.GONE
                    imageView = containerView.findViewById(R.id.imgCenter)
                    imgAds = containerView.findViewById(R.id.imgVipCenter)
                    txtTitleFilter = containerView.findViewById(R.id.txtTitleItemCenter)
                    rlViewSelectFilter = containerView.findViewById(R.id.rlViewSelectFilterCenter)
                    updateSizeView(containerView.findViewById(R.id.rlViewItemCenter))
                }
                else -> {
                    containerView.findViewById<LinearLayout>(R.id.rlViewStart).visibility =
                        View.GONE
                    containerView.findViewById<LinearLayout>(R.id.rlViewCenter).visibility =
                        View.GONE
                    containerView.findViewById<LinearLayout>(R.id.rlViewEnd).visibility =
                        View.VISIBLE
                    imageView = containerView.findViewById(R.id.imgEnd)
                    imgAds = containerView.findViewById(R.id.imgVipEnd)
                    txtTitleFilter = containerView.findViewById(R.id.txtTitleItemEnd)
                    rlViewSelectFilter = containerView.findViewById(R.id.rlViewSelectFilterEnd)
                    updateSizeView(containerView.findViewById(R.id.rlViewItemEnd))

                }
            }
            // The target view stays hidden while Glide writes the raw filter into it; maskFilter
            // shows it again once the blended bitmap is set.
            imageView.visibility = View.GONE
            loadImages(item.linkFilter) { bitmap ->
                if (itemData !== item) return@loadImages
                bitmapFilter = bitmap
                onSuccess()
            }
        }

        private fun loadImages(link: String, onSuccess: (bitmap: Bitmap?) -> Unit) {
            // Both loads are capped at 500x500 so the blend works on bounded bitmaps.
            Glide.with(itemView.context).load(link)
                .override(500, 500)
                .listener(object : RequestListener<Drawable> {
                    // Returning false leaves failure handling to Glide; onSuccess is not called,
                    // so no blended preview is drawn for this row.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean = false

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false afterwards lets Glide also set the drawable on
                        // imageView; the copy passed on is what gets blended.
                        onSuccess(resource?.let { drawableToBitmap(it) })
                        return false
                    }
                })
                .into(imageView)
        }

        /**
         * A BitmapDrawable gives back its own bitmap rather than a copy; any other drawable is
         * drawn onto a new ARGB_8888 bitmap of its intrinsic size.
         */
        fun drawableToBitmap(drawable: Drawable): Bitmap {
            var bitmap: Bitmap? = null
            if (drawable is BitmapDrawable) {
                val bitmapDrawable = drawable as BitmapDrawable
                if (bitmapDrawable.bitmap != null) {
                    return bitmapDrawable.bitmap
                }
            }

            // Drawables with no intrinsic size, which report a width or height of zero or less,
            // get a 1x1 bitmap so createBitmap never sees a zero dimension.
            if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                bitmap = Bitmap.createBitmap(
                    1,
                    1,
                    Bitmap.Config.ARGB_8888
                ) // Single color bitmap will be created of 1x1 pixel
            } else {
                bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
                )
            }

            val canvas = Canvas(bitmap!!)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        /**
         * Note the argument order, height before width; the scale factors are new size over old
         * size per axis, e.g. a 250x500 bitmap to 500x500 scales width by 2 and height by 1.
         */
        private fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
            if (bm == null) return bm
            val width = bm.width
            val height = bm.height
            val scaleWidth = newWidth.toFloat() / width
            val scaleHeight = newHeight.toFloat() / height
            // CREATE A MATRIX FOR THE MANIPULATION
            val matrix = Matrix()
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight)

            // "RECREATE" THE NEW BITMAP
            return Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, true
            )
        }

        // Blends the filter image over the original off the main thread, then shows the result
        fun maskFilter(item: DataAllFilter) {
            // Nothing happens if the original is not loaded yet; the filter is read inside the
            // thread, so its value is taken when the thread runs.
            bitmapOrigin?.let { original ->
                Thread {
                    bitmapFilter?.let { filter ->
                        val bitmap = Bitmap.createBitmap(
                            original.width,
                            original.height,
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(bitmap)
                        // The filter is stretched to a square as wide as the original's longer
                        // side, so it always covers the original; e.g. a 400x300 original gets a
                        // 400x400 filter.
                        val newFilter = if (original.width > original.height) {
                            getResizedBitmap(filter, original.width, original.width)
                        } else {
                            getResizedBitmap(filter, original.height, original.height)
                        }
                        val paint = Paint()
                        // The original is drawn with a plain paint first, and only the filter pass
                        // uses the blend mode and alpha.
                        canvas.drawBitmap(original, 0F, 0F, paint)
                        paint.xfermode = PorterDuffXfermode(item.mode)
                        // item.alpha is treated as a percentage mapped to 0-255, e.g. 40 gives
                        // 102.
                        paint.alpha = (item.alpha * 2.55).toInt()
                        // Centering puts the offset at (original - filter) / 2 per axis; for the
                        // 400x300 case it is (0, -50), so 50 px of the filter fall off the top and
                        // the bottom.
                        if (newFilter != null) {
                            canvas.drawBitmap(
                                newFilter,
                                (original.width - newFilter.width) / 2F,
                                (original.height - newFilter.height) / 2F,
                                paint
                            )
                        }
                        (itemView.context as Activity).runOnUiThread {
                            // The result is shown only if this holder still shows the same item;
                            // otherwise the bitmap is discarded.
                            if (itemData === item) {
                                imageView.visibility = View.VISIBLE
                                imageView.setImageBitmap(bitmap)
                            }
                        }
                    }
                }.start()
            }
        }

        /**
         * No failure callback is overridden, so a failed original load never calls onSuccess and
         * the row keeps its hidden image view.
         */
        private fun loadBitmap(res: String, onSuccess: (bitmap: Bitmap?) -> Unit) {
            Glide.with(itemView.context)
                .asBitmap()
                .load(res)
                .override(500, 500)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        onSuccess(resource)
                    }

                    // The delivered bitmap stays referenced by bitmapOrigin and is not released
                    // here.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }

    }

    /**
     * Same select-or-open rule as a tap, but with no debounce or lock check, and at position 0 it
     * passes the list item instead of null.
     */
    fun updateItemSelect(position: Int) {
        if (position == positionSelect) {
            openDetail(position)
        } else {
            setPositionSelect(position)
            onClickItem(mListData[position], position)
        }
    }

    /**
     * Same scaling as the holder's private copy; the holder calls its own version.
     */
    fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        if (bm == null) return bm
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(
            bm, 0, 0, width, height, matrix, true
        )
    }

    /**
     * No-op when the row is already selected; otherwise only the old and new rows are rebound,
     * e.g. moving from 2 to 5 refreshes rows 2 and 5.
     */
    fun setPositionSelect(position: Int) {
        if (position != positionSelect) {
            val old = positionSelect
            positionSelect = position
            notifyItemChanged(old)
            notifyItemChanged(positionSelect)
        }
    }

    /**
     * Ids equal the adapter position, so they identify a row by its place in the list, not by the
     * filter it shows.
     */
    override fun getItemId(position: Int): Long = position.toLong()

}
