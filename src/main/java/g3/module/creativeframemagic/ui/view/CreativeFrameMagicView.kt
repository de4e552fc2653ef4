package g3.module.creativeframemagic.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.module.creativeframemagic.R
import g3.module.creativeframemagic.data.entities.DataMode
import g3.module.creativeframemagic.data.entities.creativeframe.DataAllFrame
import g3.module.creativeframemagic.data.entities.creativeframe.DataCreativeFrame
import g3.module.creativeframemagic.data.remote.CreativeFrameFactoryMagic
import g3.module.creativeframemagic.ui.adapter.FrameAllDataAdapter
import g3.module.creativeframemagic.ui.adapter.ItemModeFilterAdapter
import g3.module.creativeframemagic.ui.adapter.TitleEditFrameAdapter
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.URL

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * Creative frame: the person cut out of a people photo, placed in the middle of a frame picture of
 * the catalogue and blended into it with the chosen mode. The strip lists every frame by category
 * (titles below it jump to a category); frames past a category's free ones are locked until VIP,
 * "remove video" or a video unlock of their folder, and picking one asks the host for its unlock
 * dialog. With no people photo yet the user is asked to pick one; a second tap on the chosen frame
 * picks another. Apply hands back the picture at the frame's size; close hands back nothing.
 */
class CreativeFrameMagicView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var listener: CreativeFrameListener? = null
    private val listFrame = ArrayList<DataAllFrame>()
    private val listTitle = ArrayList<DataAllFrame>()
    private val listMode = arrayListOf(
        DataMode("Normal", PorterDuff.Mode.SRC_OVER),
        DataMode("Multiply", PorterDuff.Mode.MULTIPLY),
        DataMode("Screen", PorterDuff.Mode.SCREEN),
        DataMode("Overlay", PorterDuff.Mode.OVERLAY),
        DataMode("Darken", PorterDuff.Mode.DARKEN),
        DataMode("Lighten", PorterDuff.Mode.LIGHTEN)
    )
    private var mode = PorterDuff.Mode.SRC_OVER
    private var bitmapPeople: Bitmap? = null
    private var bitmapFrame: Bitmap? = null
    private var bitmapResult: Bitmap? = null
    private var disposableFrame: Disposable? = null

    private lateinit var frameAdapter: FrameAllDataAdapter
    private lateinit var titleAdapter: TitleEditFrameAdapter
    private lateinit var modeAdapter: ItemModeFilterAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_creative_frame_magic, this, true)
        frameAdapter = FrameAllDataAdapter(listFrame, { item, _ ->
            loadFrame(item)
        }, { nameFolder ->
            val position = listTitle.indexOfFirst { it.nameFolder == nameFolder }
            if (position >= 0) titleAdapter.setPositionSelect(position)
        }, {
            listener?.onPickImage()
        }, { _, _ ->
            listener?.onShowDialogUnlock()
        })
        titleAdapter = TitleEditFrameAdapter(listTitle) { item, position ->
            titleAdapter.setPositionSelect(position)
            val first = listFrame.indexOfFirst { it.nameFolder == item.nameFolder }
            if (first >= 0) {
                (findViewById<RecyclerView>(R.id.creativeRcvFrame).layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(first, 0)
            }
        }
        modeAdapter = ItemModeFilterAdapter(listMode) { item, position ->
            modeAdapter.selectItemColor(position)
            mode = item.mode
            compose()
        }
        setList(R.id.creativeRcvFrame, frameAdapter)
        setList(R.id.creativeRcvTitle, titleAdapter)
        setList(R.id.creativeRcvMode, modeAdapter)
        findViewById<View>(R.id.creativeIvClose).setOnClickListener {
            listener?.onCloseView()
        }
        findViewById<View>(R.id.creativeTxtPickPhoto).setOnClickListener {
            listener?.onPickImage()
        }
        findViewById<View>(R.id.creativeIvApply).setOnClickListener {
            val result = bitmapResult
            if (result == null) {
                if (bitmapPeople == null) listener?.onPickImage()
            } else {
                listener?.onApplyFrame(result)
            }
        }
    }

    private fun setList(id: Int, adapter: RecyclerView.Adapter<*>) {
        findViewById<RecyclerView>(id).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
    }

    fun setCreativeFrameListener(listener: CreativeFrameListener) {
        this.listener = listener
    }

    /** The editor's photo, used as the people photo. */
    fun setBitmapOrigin(bitmap: Bitmap) {
        setBitmapPeopleView(bitmap)
    }

    /** The people photo: its person is cut out and put into the frame. */
    fun setBitmapPeopleView(bitmap: Bitmap) {
        CutBodySDK(context) { cut ->
            bitmapPeople = cut
            findViewById<View>(R.id.creativeTxtPickPhoto).visibility = View.GONE
            compose()
        }.onCreate(bitmap)
    }

    /**
     * Loads the catalogue and shows frame number index (from 1) of category folder (the first
     * frame of the catalogue when there is no such frame).
     */
    fun setData(index: Int, folder: String) {
        CreativeFrameFactoryMagic(context as Activity) { catalogue ->
            fillLists(catalogue)
            var position = listFrame.indexOfFirst { it.nameFolder == folder && it.index == index }
            if (position < 0) position = 0
            if (position < listFrame.size) {
                frameAdapter.setPositionSelect(position)
                findViewById<RecyclerView>(R.id.creativeRcvFrame).scrollToPosition(position)
                loadFrame(listFrame[position])
            }
        }.checkCache()
    }

    private fun fillLists(catalogue: ArrayList<DataCreativeFrame>) {
        listFrame.clear()
        listTitle.clear()
        catalogue.firstOrNull()?.listPhotoFrames?.forEach { cate ->
            for (index in 1..cate.size) {
                val item = DataAllFrame(
                    index, cate, ConstantCreativeFrame.getLinkThumb(cate.folder, index), cate.folder
                )
                listFrame.add(item)
                if (index == 1) listTitle.add(item)
            }
        }
        frameAdapter.notifyDataSetChanged()
        titleAdapter.notifyDataSetChanged()
    }

    private fun loadFrame(item: DataAllFrame) {
        val link = ConstantCreativeFrame.getLinkFrame(item.nameFolder, item.index)
        disposableFrame?.dispose()
        disposableFrame = Single.fromCallable {
            URL(link).openStream().use { BitmapFactory.decodeStream(it) }
                ?: throw IllegalStateException(link)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ frame ->
                bitmapFrame = frame
                compose()
            }, {
                Toast.makeText(context, R.string.general_util_no_internet, Toast.LENGTH_SHORT).show()
            })
    }

    /** The frame with the person fitted in its middle, blended with the chosen mode. */
    private fun compose() {
        val frame = bitmapFrame ?: return
        val people = bitmapPeople
        val result = frame.copy(Bitmap.Config.ARGB_8888, true)
        if (people != null) {
            val scale = Math.min(
                result.width.toFloat() / people.width, result.height.toFloat() / people.height
            )
            val w = people.width * scale
            val h = people.height * scale
            val left = (result.width - w) / 2f
            val top = (result.height - h) / 2f
            val rect = RectF(left, top, left + w, top + h)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            // The mode blends the whole rectangle (some modes clear the frame where the cut-out is
            // transparent), so the blend is kept only inside the person's shape.
            val blended = frame.copy(Bitmap.Config.ARGB_8888, true)
            Canvas(blended).drawBitmap(people, null, rect, Paint(paint).apply {
                xfermode = PorterDuffXfermode(mode)
            })
            val canvas = Canvas(result)
            val layer = canvas.saveLayer(null, null)
            canvas.drawBitmap(people, null, rect, paint)
            canvas.drawBitmap(blended, 0f, 0f, Paint().apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            })
            canvas.restoreToCount(layer)
            bitmapResult = result
        } else {
            bitmapResult = null
        }
        findViewById<ImageView>(R.id.creativeImgResult).setImageBitmap(result)
    }

    /** Leaves the view: stops a frame still loading, then hands over to the host's onBack. */
    fun backMagic(onBack: () -> Unit) {
        disposableFrame?.dispose()
        onBack()
    }

    fun unlockVip(isVip: Boolean) {
        ConstantCreativeFrame.premium = isVip
        updateItemCate()
    }

    fun unlockVideo(isRemoveVideo: Boolean) {
        ConstantCreativeFrame.unLockAds = isRemoveVideo
        updateItemCate()
    }

    /** Redraws the frame strip after a lock changed. */
    fun updateItemCate() {
        frameAdapter.updateItemCate(0)
    }

    interface CreativeFrameListener {
        fun onPickImage()
        fun onCloseView()
        fun onShowDialogUnlock()
        fun onApplyFrame(bitmap: Bitmap)
    }
}
