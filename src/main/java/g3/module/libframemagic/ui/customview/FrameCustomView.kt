package g3.module.libframemagic.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson

import g3.editor.R
import g3.module.libframemagic.appinterface.OnListenerFrameView
import g3.module.libframemagic.apputils.FrameConstant

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.URL

/** One frame category of the catalogue: its folder, its name, how many frames (1..size) and how many are free. */
private class FrameFolder(
    val folder: String,
    val name: String?,
    val size: Int,
    val size_free: Int
)

/** The frame catalogue as the server holds it. */
private class FrameData(val listFrame: ArrayList<FrameFolder>?)

/** One frame of the strip: its number in its category (from 1) and its category. */
private class FrameItem(val index: Int, val folder: FrameFolder)

/**
 * Classic frame: the photo with a frame from the catalogue laid over it, stretched to the photo's
 * edges. The strip lists every frame of every category; frames past a category's free ones are
 * locked until VIP or "remove video", and picking one asks the host for its unlock dialog. Tick
 * hands back the photo with the frame at the photo's size (the photo as it is when no frame is
 * picked); cancel hands back nothing.
 */
class FrameCustomView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var listener: OnListenerFrameView? = null
    private var baseUrl = ""
    private var bitmapOrigin: Bitmap? = null
    private var bitmapFrame: Bitmap? = null
    private val listItem = ArrayList<FrameItem>()
    private val itemAdapter = FrameAdapter()
    private var disposableData: Disposable? = null
    private var disposableFrame: Disposable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.frame_layout_main, this, true)
        findViewById<RecyclerView>(R.id.frameRcvItem).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = itemAdapter
        }
        findViewById<ImageView>(R.id.frameIvCancel).setOnClickListener {
            listener?.onClickCancel()
        }
        findViewById<ImageView>(R.id.frameIvTick).setOnClickListener {
            listener?.onClickApply(saveBitmap())
        }
    }

    fun setListener(listener: OnListenerFrameView) {
        this.listener = listener
    }

    /** Loads the catalogue at baseUrl + urlFrame; frame images live under baseUrl too. */
    fun setUrlFrame(baseUrl: String, urlFrame: String) {
        this.baseUrl = baseUrl
        disposableData?.dispose()
        disposableData = Single.fromCallable {
            val json = URL(baseUrl + urlFrame).openStream().bufferedReader().use { it.readText() }
            Gson().fromJson(json, FrameData::class.java)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                listItem.clear()
                data.listFrame.orEmpty().forEach { folder ->
                    for (index in 1..folder.size) listItem.add(FrameItem(index, folder))
                }
                itemAdapter.notifyDataSetChanged()
            }, {
                if (listItem.isEmpty()) {
                    Toast.makeText(context, R.string.general_util_no_internet, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /** Shows the photo, fitted into maxWidth x maxHeight, with no frame yet. */
    fun setBitmapOrigin(bitmap: Bitmap?, maxWidth: Int, maxHeight: Int) {
        bitmapOrigin = bitmap
        bitmapFrame = null
        itemAdapter.selected = -1
        itemAdapter.notifyDataSetChanged()
        findViewById<ImageView>(R.id.frameImgPhoto).setImageBitmap(bitmap)
        findViewById<ImageView>(R.id.frameImgFrame).setImageBitmap(null)
        if (bitmap == null) return
        var width = maxWidth
        var height = (maxWidth.toFloat() * bitmap.height / bitmap.width).toInt()
        if (height > maxHeight) {
            height = maxHeight
            width = (maxHeight.toFloat() * bitmap.width / bitmap.height).toInt()
        }
        val preview = findViewById<View>(R.id.frameLayoutPreview)
        preview.layoutParams = preview.layoutParams.apply {
            this.width = width
            this.height = height
        }
    }

    fun unlockVip(isVip: Boolean) {
        FrameConstant.premium = isVip
        updateItemCate()
    }

    fun unlockVideo(isRemoveVideo: Boolean) {
        FrameConstant.unLockAds = isRemoveVideo
        updateItemCate()
    }

    /** Redraws the frame strip after a lock changed. */
    fun updateItemCate() {
        itemAdapter.notifyDataSetChanged()
    }

    private fun frameUrl(item: FrameItem): String =
        baseUrl + "frame%2F" + item.folder.folder + "%2F" + item.index + ".png?alt=media"

    private fun isLocked(item: FrameItem): Boolean =
        item.index > item.folder.size_free && !FrameConstant.isUnlocked()

    private fun loadFrame(position: Int, item: FrameItem) {
        disposableFrame?.dispose()
        disposableFrame = Single.fromCallable {
            URL(frameUrl(item)).openStream().use { BitmapFactory.decodeStream(it) }
                ?: throw IllegalStateException(frameUrl(item))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ frame ->
                bitmapFrame = frame
                itemAdapter.selected = position
                itemAdapter.notifyDataSetChanged()
                findViewById<ImageView>(R.id.frameImgFrame).setImageBitmap(frame)
            }, {
                Toast.makeText(context, R.string.general_util_no_internet, Toast.LENGTH_SHORT).show()
            })
    }

    /** The photo with the frame stretched over it, at the photo's size; null before a photo. */
    private fun saveBitmap(): Bitmap? {
        val origin = bitmapOrigin ?: return null
        val result = origin.copy(Bitmap.Config.ARGB_8888, true)
        val frame = bitmapFrame ?: return result
        Canvas(result).drawBitmap(
            frame, null, Rect(0, 0, result.width, result.height),
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        )
        return result
    }

    override fun onDetachedFromWindow() {
        disposableData?.dispose()
        disposableFrame?.dispose()
        super.onDetachedFromWindow()
    }

    private inner class FrameAdapter : RecyclerView.Adapter<FrameAdapter.FrameHolder>() {
        var selected = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameHolder =
            FrameHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.frame_item_frame, parent, false)
            )

        override fun getItemCount(): Int = listItem.size

        override fun onBindViewHolder(holder: FrameHolder, position: Int) {
            val item = listItem[position]
            val thumb = holder.itemView.findViewById<ImageView>(R.id.frameItemImgThumb)
            Glide.with(thumb.context).load(frameUrl(item)).into(thumb)
            thumb.isSelected = position == selected
            val lock = holder.itemView.findViewById<ImageView>(R.id.frameItemImgLock)
            if (isLocked(item)) {
                lock.visibility = View.VISIBLE
                lock.setImageResource(R.drawable.ic_unlock_effect)
            } else {
                lock.visibility = View.GONE
            }
            holder.itemView.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                val picked = listItem[pos]
                if (isLocked(picked)) listener?.onShowDialogLock() else loadFrame(pos, picked)
            }
        }

        inner class FrameHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
