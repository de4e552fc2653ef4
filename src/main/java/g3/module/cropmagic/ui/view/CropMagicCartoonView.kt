/*
 * Puts a CropImageView, a horizontal list of rectangle ratios and the free, close, skip and apply
 * buttons into one layout. Tapping a ratio marks it and locks the view to it; free clears every
 * mark and unlocks the window. Apply crops off the main thread and passes only a non-null result
 * to the listener, so a failed or empty crop gives no callback. setPathImage fills the list and
 * shows the bitmap.
 */
package g3.module.cropmagic.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.module.cropmagic.R
import g3.module.cropmagic.bean.CropItem
import g3.module.cropmagic.`object`.CropListItemFactory
import g3.module.cropmagic.`object`.RectangleUtils
import g3.module.cropmagic.ui.adapter.CropRectangleAdapter
import g3.module.cropmagic.ui.base.OnRecyclerObjectClickListener
import g3.module.cropmagic.ui.listener.ICropCartoonListenner

/**
 * The crop step before the cartoon and art-style tools: a free or preset-ratio rectangle crop.
 * Apply hands the cropped bitmap on, skip goes on with the photo as it is, close ends the tool.
 */
class CropMagicCartoonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var listener: ICropCartoonListenner? = null
    private val cropImageView: CropImageView
    private val adapter = CropRectangleAdapter(context)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_crop_cartoon_magic, this, true)
        cropImageView = findViewById(R.id.cropImageViewCartoon)
        // A null result is dropped, so apply then does nothing visible.
        cropImageView.setOnCropImageCompleteListener { bitmap ->
            if (bitmap != null) listener?.onApplyCrop(bitmap)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewCropCartoon)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        adapter.setListener(object : OnRecyclerObjectClickListener<CropItem> {
            override fun onItemClicked(item: CropItem, position: Int) {
                selectItem(item)
                // Either way one reset frames the new ratio: setAspectRatio resets it when the
                // window is already locked, and setFixedAspectRatio(true) resets it when switching
                // from free.
                cropImageView.setAspectRatio(item.point.x, item.point.y)
                cropImageView.setFixedAspectRatio(true)
            }
        })
        findViewById<TextView>(R.id.tvFreeCropCartoon).setOnClickListener {
            selectItem(null)
            cropImageView.setFixedAspectRatio(false)
        }
        findViewById<ImageView>(R.id.ivCloseCropCartoon).setOnClickListener { listener?.onClose() }
        findViewById<TextView>(R.id.tvSkipCropCartoon).setOnClickListener { listener?.onSkipClick() }
        findViewById<ImageView>(R.id.ivApplyCropCartoon).setOnClickListener {
            cropImageView.getCroppedImageAsync()
        }
    }

    // Each opening starts as a free crop of the whole photo.
    fun setPathImage(bitmap: Bitmap) {
        // A new list on each opening drops the selection marks from the previous one.
        adapter.items = CropListItemFactory(RectangleUtils()).listCropItem
        adapter.notifyDataSetChanged()
        // Unlocking before setting the bitmap makes setImageBitmap frame the whole photo.
        cropImageView.setFixedAspectRatio(false)
        cropImageView.setImageBitmap(bitmap)
    }

    fun setCropListener(callback: ICropCartoonListenner) {
        listener = callback
    }

    private fun selectItem(selected: CropItem?) {
        // Comparing by identity marks only the tapped item; passing null unmarks them all.
        for (item in adapter.items) item.setSelected(item === selected)
        adapter.notifyDataSetChanged()
    }
}
