package g3.module.libspiralmagic.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import g3.module.libspiralmagic.R
import g3.module.libspiralmagic.adapter.FolderSpiralAdapter
import g3.module.libspiralmagic.adapter.ItemSpiralAdapter
import g3.module.libspiralmagic.appinterface.OnListenerSpiral
import g3.module.libspiralmagic.apputils.SpiralConstant
import g3.module.libspiralmagic.entities.FolderSpiralModel
import g3.module.libspiralmagic.entities.ItemSpiralModel

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.URL

/** The spiral catalogue as the server holds it: the folders and every folder's spirals. */
private class SpiralData(
    val folder: ArrayList<FolderSpiralModel>?,
    val spiral: ArrayList<ItemSpiralModel>?
)

/**
 * Spiral: the person cut out of the photo stands between the two parts of a spiral, its back part behind the
 * person and its front part over the person (TouchView draws background, back, person, front). The spiral can be
 * dragged, pinched and turned. Tick hands back the picture at the photo's size; cancel hands back nothing; the
 * focus button asks the host to refine the person's mask. Locked spirals ask the host for its unlock dialog.
 */
class SpiralCustomView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var listener: OnListenerSpiral? = null
    private var bitmapCut: Bitmap? = null
    private var bitmapOrigin: Bitmap? = null
    // Size of the photo as TouchView draws it (vertically centred in the view).
    private var widthDraw = 0
    private var heightDraw = 0

    private val listFolder = ArrayList<FolderSpiralModel>()
    private val listItem = ArrayList<ItemSpiralModel>()
    private val folderAdapter = FolderSpiralAdapter(listFolder)
    private val itemAdapter = ItemSpiralAdapter(listItem) { _, _ -> listener?.onShowDialogLock() }
    private var disposableData: Disposable? = null
    private var disposableSpiral: Disposable? = null

    private val touchView: TouchView get() = findViewById(R.id.mgSpiralTouchView)

    init {
        LayoutInflater.from(context).inflate(R.layout.mg_spiral_layout_main, this, true)
        findViewById<RecyclerView>(R.id.mgSpiralRcvFolder).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = folderAdapter
        }
        findViewById<RecyclerView>(R.id.mgSpiralRcvItem).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = itemAdapter
        }
        folderAdapter.setOnFolderClick(object : FolderSpiralAdapter.FolderSpiralAdapterListener {
            override fun onClickFolder(position: Int, item: String) {
                folderAdapter.setPositionSellected(position)
                val first = listItem.indexOfFirst { it.nameFolder == item }
                if (first >= 0) findViewById<RecyclerView>(R.id.mgSpiralRcvItem).scrollToPosition(first)
            }
        })
        itemAdapter.setOnItemClick(object : ItemSpiralAdapter.ItemSpiralAdapterListener {
            override fun scrollRcv(position: Int) {
            }

            override fun onClickItem(position: Int, urlFront: String?, urlBack: String?) {
                folderAdapter.setPositionSellected(position)
                loadSpiral(urlFront, urlBack)
            }
        })
        findViewById<ImageView>(R.id.mgSpiralIvCancel).setOnClickListener {
            listener?.onClickCancel()
        }
        findViewById<ImageView>(R.id.mgSpiralIvFocus).setOnClickListener {
            listener?.onClickFocus(bitmapCut)
        }
        findViewById<ImageView>(R.id.mgSpiralIvTick).setOnClickListener {
            listener?.onClickApply(saveBitmap())
        }
    }

    fun setListener(listener: OnListenerSpiral) {
        this.listener = listener
    }

    /** Loads the catalogue at baseUrl + urlSpiral for the photo bitmapOrigin and its cut-out person bitmapCut. */
    fun setUrlSpiral(baseUrl: String, urlSpiral: String, bitmapCut: Bitmap, bitmapOrigin: Bitmap) {
        this.bitmapCut = bitmapCut
        this.bitmapOrigin = bitmapOrigin
        disposableData?.dispose()
        disposableData = Single.fromCallable {
            val json = URL(baseUrl + urlSpiral).openStream().bufferedReader().use { it.readText() }
            Gson().fromJson(json, SpiralData::class.java)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                listFolder.clear()
                listFolder.addAll(data.folder.orEmpty())
                folderAdapter.setPositionSellected(0)
                listItem.clear()
                listItem.addAll(data.spiral.orEmpty())
                itemAdapter.resetView()
            }, {
                if (listItem.isEmpty()) {
                    Toast.makeText(context, R.string.general_util_no_internet, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Lays the photo and the person out in the view. keepSpiral false starts afresh (no spiral, spiral position
     * reset); true keeps the spiral shown, as when the person's mask has just been refined.
     */
    fun setWidthHeight(bitmapCut: Bitmap, bitmapOrigin: Bitmap, keepSpiral: Boolean) {
        this.bitmapCut = bitmapCut
        this.bitmapOrigin = bitmapOrigin
        val container = findViewById<FrameLayout>(R.id.mgSpiralLayoutContainer)
        // Before layout the container reads 0: the photo is laid out once the container has its size.
        if (container.width == 0 || container.height == 0) {
            container.doOnLayout { setWidthHeight(bitmapCut, bitmapOrigin, keepSpiral) }
            return
        }
        val width = container.width
        val height = container.height
        if (!keepSpiral) {
            touchView.resetView()
            itemAdapter.resetView()
        }
        touchView.layoutParams = touchView.layoutParams.apply {
            this.width = width
            this.height = height
        }
        touchView.setSizeView(width.toFloat(), height.toFloat())
        touchView.setBitmap(bitmapOrigin, bitmapCut) { w, h ->
            widthDraw = w
            heightDraw = h
        }
        touchView.invalidate()
    }

    /** The person's mask was refined: the new cut replaces the old one, the spiral stays. */
    fun setBitmapFocus(bitmapCut: Bitmap?, bitmapOrigin: Bitmap?) {
        if (bitmapCut == null || bitmapOrigin == null) return
        setWidthHeight(bitmapCut, bitmapOrigin, true)
    }

    fun unlockVip(isVip: Boolean) {
        SpiralConstant.premium = isVip
        updateItemCate()
    }

    fun unlockVideo(isRemoveVideo: Boolean) {
        SpiralConstant.unlockVideo = isRemoveVideo
        updateItemCate()
    }

    /** Redraws the spiral list after a lock changed. */
    fun updateItemCate() {
        itemAdapter.updateItemCate(0)
    }

    private fun loadSpiral(urlFront: String?, urlBack: String?) {
        if (urlFront == null || urlBack == null) return
        disposableSpiral?.dispose()
        disposableSpiral = Single.fromCallable {
            Pair(loadBitmap(urlFront), loadBitmap(urlBack))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (front, back) ->
                touchView.setBackBitmap(back)
                touchView.setFrontBitmap(front)
            }, {
                Toast.makeText(context, R.string.general_util_no_internet, Toast.LENGTH_SHORT).show()
            })
    }

    private fun loadBitmap(url: String): Bitmap =
        URL(url).openStream().use { BitmapFactory.decodeStream(it) } ?: throw IllegalStateException(url)

    /** The picture as drawn, cut to the photo's area and brought back to the photo's size; null before a photo. */
    private fun saveBitmap(): Bitmap? {
        val origin = bitmapOrigin ?: return null
        if (widthDraw <= 0 || heightDraw <= 0) return null
        val whole = touchView.genBitmapBg()
        val top = ((whole.height - heightDraw) / 2).coerceAtLeast(0)
        val photo = Bitmap.createBitmap(whole, 0, top, widthDraw.coerceAtMost(whole.width),
            heightDraw.coerceAtMost(whole.height - top))
        return Bitmap.createScaledBitmap(photo, origin.width, origin.height, true)
    }
}
