/*
 * Builds the drip picture from four layers kept in fields: the photo, its cut-out person, an
 * optional drip overlay and an optional background. setBitmap must come first: it resets the
 * layers, starts the cut-out and loads the catalogue, which fills three adapter lists first from
 * the cache and then from the download. Clicks in the drip, background and colour strips set a
 * layer or the tint and redraw the preview through createBitmapDrip, which save also uses. Late
 * image results are checked against the last chosen uri or photo and dropped if stale. The
 * download is stopped on detach and started again on attach.
 */
package g3.module.dripphoto.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson

import contentserver.ContentHost

import g3.module.dripphoto.R
import g3.module.dripphoto.adapter.BackgroundReskinAdapter
import g3.module.dripphoto.adapter.ColorReskinAdapter
import g3.module.dripphoto.adapter.DripReskinAdapter
import g3.module.dripphoto.adapter.FolderReskinAdapter
import g3.module.dripphoto.data.entities.BgImage
import g3.module.dripphoto.data.entities.FolderNameHorizontal
import g3.module.dripphoto.data.entities.ImageStorage
import g3.module.dripphoto.utils.ModelPreferencesManager
import g3.module.dripphoto.utils.PreferencesManager

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.layout_drip_magic_view.view.*

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

import java.net.URL

/** The drip catalogue as the server holds it: drip overlays, background folders and backgrounds. */
private class DripData(
    val drip: ArrayList<ImageStorage>?,
    val folder: ArrayList<FolderNameHorizontal>?,
    val background: ArrayList<BgImage>?
)

/**
 * Drip: the person is cut out of the photo and set over a drip overlay (tinted with the chosen
 * colour) and a background (the photo itself, or one of the catalogue). Save hands back the result
 * at the photo's size; close hands back nothing.
 */
class DripMagicView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * onSaveDrip is reached only once the cut-out exists, and gets a bitmap built for that call
     * that the view does not keep.
     */
    interface DripListener {
        fun onSaveDrip(bitmap: Bitmap)
        fun onCloseDrip()
    }

    companion object {
        /**
         * Path of the catalogue JSON, appended to BASE_URL_DRIP() on every download.
         */
        private const val URL_DRIP_ONLINE = "API%2Fdrip.json?alt=media"

        // The catalogue's storage under the content base (the one content setting).
        private fun BASE_URL_DRIP(): String =
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"
        /**
         * Key of the cached catalogue in ModelPreferencesManager; it is read before each download
         * and rewritten after each successful one.
         */
        private const val KEY_DATA_DRIP = "KEY_DATA_DRIP"
        /**
         * Key of the last chosen colour string in PreferencesManager, read by setBitmap with white
         * as the default.
         */
        private const val KEY_COLOR_DRIP = "KEY_COLOR_DRIP"
    }

    private var dripListener: DripListener? = null

    /**
     * The photo as given; setBitmap also compares it by identity to let only the current photo's
     * cut-out result through.
     */
    private var bitmapOrigin: Bitmap? = null
    /**
     * Null until the cut-out callback arrives; preview and save both wait for it.
     */
    private var bitmapPeople: Bitmap? = null
    /**
     * Null means no drip layer is drawn.
     */
    private var bitmapDrip: Bitmap? = null
    /**
     * Null means the photo itself is the background.
     */
    private var bitmapBackground: Bitmap? = null
    /**
     * Tint for the drip overlay, replaced from preferences on every setBitmap.
     */
    private var colorDrip = Color.WHITE

    // The first entry of the drip and background lists is "none".
    private val listDrip = arrayListOf(ImageStorage(""))
    /**
     * Unlike the drip and background lists it has no "none" entry, so showData empties it
     * completely.
     */
    private val listFolder = ArrayList<FolderNameHorizontal>()
    private val listBackground = arrayListOf(BgImage("", ""))

    /**
     * The adapters are given these same list objects, so showData edits the lists in place and
     * then only notifies.
     */
    private val dripAdapter = DripReskinAdapter(listDrip)
    private val folderAdapter = FolderReskinAdapter(listFolder)
    private val backgroundAdapter = BackgroundReskinAdapter(listBackground)
    private val colorAdapter = ColorReskinAdapter()
    /**
     * The folder currently highlighted, so updateTitle does not select it again on every report
     * while the backgrounds scroll.
     */
    private var folderPosition = 0
    /**
     * The running catalogue download; it is disposed on detach and whenever a new download starts.
     */
    private var disposable: Disposable? = null
    /**
     * Set only when detaching stopped an unfinished download, so the next attach starts it again.
     */
    private var dataPending = false
    // The uri last chosen for each layer; a load for any other uri is dropped.
    private var dripUri = ""
    private var backgroundUri = ""

    /**
     * The layout is inflated first because initAdapter and listener look up its views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_drip_magic_view, this, true)
        initAdapter()
        listener()
    }

    fun setDripListener(listener: DripListener) {
        dripListener = listener
    }

    /** Opens the tool on bitmap: cuts the person out and loads the catalogue. */
    fun setBitmap(bitmap: Bitmap?) {
        bitmapOrigin = bitmap
        // Layers and chosen uris are cleared, so loads still in flight for the previous photo fail
        // their uri check and are dropped.
        bitmapPeople = null
        bitmapDrip = null
        bitmapBackground = null
        dripUri = ""
        backgroundUri = ""
        // The colour picked last time carries over to the next photo.
        colorDrip = Color.parseColor(PreferencesManager.getString(KEY_COLOR_DRIP, "#FFFFFF"))
        // The selection goes back to the "none" entries at index 0, matching the cleared layers.
        dripAdapter.checkPosition(0)
        backgroundAdapter.checkBgPosition(0)
        showTab(0)
        // The plain photo shows until the cut-out is ready.
        imgDripPreview.setImageBitmap(bitmap)
        // A null photo leaves the view empty: no cut-out starts and no download runs.
        if (bitmap == null) return
        llLoadingDrip.visibility = View.VISIBLE
        CutBodySDK(context) { bm: Bitmap ->
            // A result for a photo that is no longer open is dropped.
            if (bitmapOrigin === bitmap) {
                bitmapPeople = bm
                llLoadingDrip.visibility = View.GONE
                updatePreview()
            }
        }.onCreate(bitmap)
        // The catalogue loads while the cut-out is still being made.
        loadData()
    }

    private fun listener() {
        imgCloseDrip.setOnClickListener { dripListener?.onCloseDrip() }
        txtApplyDrip.setOnClickListener {
            // Until the person is cut out there is nothing to save.
            if (bitmapOrigin != null && bitmapPeople != null) {
                dripListener?.onSaveDrip(createBitmapDrip())
            }
        }
        txtTabDrip.setOnClickListener { showTab(0) }
        txtTabBackground.setOnClickListener { showTab(1) }
        txtTabColor.setOnClickListener { showTab(2) }
    }

    /**
     * 0 shows the drips, 1 the backgrounds with their folder strip, 2 the colours; any other value
     * hides all three panels.
     */
    private fun showTab(tab: Int) {
        rcDrip.visibility = if (tab == 0) View.VISIBLE else View.GONE
        llBackgroundDrip.visibility = if (tab == 1) View.VISIBLE else View.GONE
        rcColorDrip.visibility = if (tab == 2) View.VISIBLE else View.GONE
        txtTabDrip.isSelected = tab == 0
        txtTabBackground.isSelected = tab == 1
        txtTabColor.isSelected = tab == 2
    }

    private fun initAdapter() {
        rcDrip.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcDrip.adapter = dripAdapter
        dripAdapter.setDripLister(object : DripReskinAdapter.DripListener {
            override fun dripClick(position: Int, uri: String) {
                dripAdapter.checkPosition(position)
                // Only the uri is stored now; the bitmap is accepted later only if this uri is
                // still the chosen one, so after two quick clicks the second choice wins whichever
                // load finishes first.
                dripUri = uri
                loadImage(uri) { bitmap ->
                    if (dripUri == uri) {
                        bitmapDrip = bitmap
                        updatePreview()
                    }
                }
            }
        })

        rcFolderDrip.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcFolderDrip.adapter = folderAdapter
        folderAdapter.setOnFolderClick(object : FolderReskinAdapter.FolderAdapterListener {
            // item is the folder's title, which is also the name of every background in that
            // folder.
            override fun folderClick(position: Int, item: String) {
                selectFolder(position)
                // The backgrounds scroll to the first one of the folder.
                val first = listBackground.indexOfFirst { it.name == item }
                // A folder with no backgrounds leaves the strip where it is.
                if (first >= 0) {
                    (rcBackgroundDrip.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(first, 0)
                }
            }

            override fun scrollPosition(position: Int) {
                rcFolderDrip.scrollToPosition(position)
            }
        })

        rcBackgroundDrip.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcBackgroundDrip.adapter = backgroundAdapter
        backgroundAdapter.setBackgroundLister(object : BackgroundReskinAdapter.BackgroundListener {
            override fun backgroundClick(position: Int, uri: String) {
                backgroundAdapter.checkBgPosition(position)
                // Same rule as for the drip: the last clicked uri decides which loaded bitmap is
                // kept.
                backgroundUri = uri
                loadImage(uri) { bitmap ->
                    if (backgroundUri == uri) {
                        bitmapBackground = bitmap
                        updatePreview()
                    }
                }
            }

            override fun updateTitle(title: String) {
                // The folder of the backgrounds in view is highlighted.
                val position = listFolder.indexOfFirst { it.title == title }
                if (position >= 0 && position != folderPosition) {
                    // The selection is posted, so it runs after the current callback returns
                    // rather than inside it.
                    rcFolderDrip.post { selectFolder(position) }
                }
            }

            override fun positionDefault(position: Int) {}
        })

        rcColorDrip.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcColorDrip.adapter = colorAdapter
        colorAdapter.setOnColorClick(object : ColorReskinAdapter.ColorAdapterListener {
            override fun colorClick(position: Int, color: String) {
                // The tint only colours the drip layer, so while no drip is chosen the preview
                // does not change.
                colorAdapter.setItemPlayingPosition(position)
                colorDrip = Color.parseColor(color)
                PreferencesManager.putString(KEY_COLOR_DRIP, color)
                updatePreview()
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes a download that detaching interrupted; the cached catalogue is shown again
        // first.
        if (dataPending) {
            dataPending = false
            loadData()
        }
    }

    override fun onDetachedFromWindow() {
        // Only an unfinished download marks the view as pending; a finished one leaves dataPending
        // false.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
            dataPending = true
        }
        super.onDetachedFromWindow()
    }

    private fun selectFolder(position: Int) {
        folderPosition = position
        folderAdapter.checkFolderPosition(position)
    }

    // An empty uri is the "none" entry: no image.
    private fun loadImage(uri: String, onLoaded: (Bitmap?) -> Unit) {
        if (uri.isEmpty()) {
            onLoaded(null)
            return
        }
        // The spinner is the same one that setBitmap shows during the cut-out.
        llLoadingDrip.visibility = View.VISIBLE
        Glide.with(context).asBitmap().load(uri).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                llLoadingDrip.visibility = View.GONE
                // The bitmap is handed over at its own size; createBitmapDrip stretches or crops
                // it to the photo.
                onLoaded(resource)
            }

            // A failure only hides the spinner and shows the toast; onLoaded is not called, so the
            // layer keeps the bitmap it had.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                llLoadingDrip.visibility = View.GONE
                Toast.makeText(context, R.string.general_util_no_internet, Toast.LENGTH_SHORT).show()
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    // The catalogue kept from the last download shows at once; a new download replaces it.
    private fun loadData() {
        // With nothing cached, or before the manager has its preferences, get returns null and
        // nothing is shown yet.
        ModelPreferencesManager.get(KEY_DATA_DRIP, DripData::class.java)?.let { showData(it) }
        // Any earlier download is cancelled, so two results can't both reach showData.
        disposable?.dispose()
        disposable = Single.fromCallable {
            // The blocking read runs on the io scheduler; a network or parse failure goes to the
            // error branch below.
            val json = URL(BASE_URL_DRIP() + URL_DRIP_ONLINE).openStream().bufferedReader().use { it.readText() }
            Gson().fromJson(json, DripData::class.java)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                ModelPreferencesManager.put(data, KEY_DATA_DRIP)
                showData(data)
            }, {
                // The toast appears only when the drip list holds just "none", meaning no cached
                // catalogue was shown either.
                if (listDrip.size <= 1) {
                    Toast.makeText(context, R.string.general_util_no_internet, Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun showData(data: DripData) {
        // Everything after index 0 is replaced, so "none" stays first; a list missing from the
        // JSON counts as empty.
        listDrip.subList(1, listDrip.size).clear()
        listDrip.addAll(data.drip.orEmpty())
        dripAdapter.notifyDataSetChanged()
        listFolder.clear()
        listFolder.addAll(data.folder.orEmpty())
        folderAdapter.notifyDataSetChanged()
        listBackground.subList(1, listBackground.size).clear()
        listBackground.addAll(data.background.orEmpty())
        backgroundAdapter.notifyDataSetChanged()
    }

    private fun updatePreview() {
        // Nothing is drawn until both the photo and the cut-out exist.
        if (bitmapOrigin != null && bitmapPeople != null) {
            imgDripPreview.setImageBitmap(createBitmapDrip())
        }
    }

    /** Background, then the drip in its colour, then the person, at the photo's size. */
    private fun createBitmapDrip(): Bitmap {
        // The callers check bitmapOrigin and bitmapPeople before calling.
        val origin = bitmapOrigin!!
        val dst = Rect(0, 0, origin.width, origin.height)
        val result = Bitmap.createBitmap(origin.width, origin.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        val background = bitmapBackground
        if (background == null) {
            // With no background, the photo is drawn at its own size.
            canvas.drawBitmap(origin, null, dst, paint)
        } else {
            // Example: for a 1000x500 photo and an 800x800 background, centerCrop gives Rect(0,
            // 200, 800, 600), a 2:1 strip that fills the photo without distortion.
            canvas.drawBitmap(background, centerCrop(background, origin.width, origin.height), dst, paint)
        }
        bitmapDrip?.let {
            val paintDrip = Paint(Paint.FILTER_BITMAP_FLAG)
            // SRC_IN keeps the drip's alpha and fills it with colorDrip, so the tint replaces the
            // overlay's own colours.
            paintDrip.colorFilter = PorterDuffColorFilter(colorDrip, PorterDuff.Mode.SRC_IN)
            // The drip is stretched to the photo's size whatever its aspect ratio.
            canvas.drawBitmap(it, null, dst, paintDrip)
        }
        // The person goes on top, stretched to the same rect as the photo.
        canvas.drawBitmap(bitmapPeople!!, null, dst, paint)
        return result
    }

    // The part of the image that fills width x height without stretching, centred.
    private fun centerCrop(bitmap: Bitmap, width: Int, height: Int): Rect {
        // The larger ratio makes the crop cover both sides. For 1000x500 over 800x800: scale =
        // max(1.25, 0.625) = 1.25, so w = 800, h = 400, left = 0, top = 200.
        val scale = maxOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        // coerceIn keeps the crop at least one pixel wide and inside the bitmap despite rounding.
        val w = (width / scale).toInt().coerceIn(1, bitmap.width)
        val h = (height / scale).toInt().coerceIn(1, bitmap.height)
        val left = (bitmap.width - w) / 2
        val top = (bitmap.height - h) / 2
        return Rect(left, top, left + w, top + h)
    }
}
