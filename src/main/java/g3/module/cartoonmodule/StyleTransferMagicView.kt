/*
 * Lists art styles from the catalogue shared in CartoonCacheData.styleObject, fetched once on a
 * background thread when it is absent. The styles of all folders sit flat in listStyle, and each
 * folder's first index goes to the title adapter, so a title tap scrolls the style row. Tapping a
 * style loads its full image with Glide; paintInStyle then recolours the photo on the main thread,
 * and the preview lays that layer over the photo at the seekbar's opacity. Apply draws the style
 * layer over a copy of the photo at that same opacity.
 */
package g3.module.cartoonmodule

import contentserver.ContentHost

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import g3.module.cartoonmodule.adapter.CartoonStyleItemHolder
import g3.module.cartoonmodule.adapter.CartoonTitleStyleAdapter
import g3.module.cartoonmodule.adapter.OnTitleStyleListener
import g3.module.cartoonmodule.customview.CartoonCustomImageViewMagic
import g3.module.cartoonmodule.data.CartoonCacheData
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Art style: the user picks a style (grouped under titles) and the photo is painted in its
 * colours: each channel of the photo takes the style image's mean and spread, then is reduced to
 * a few tones. The style layer lies over the photo at the chosen opacity (the config button of the
 * selected style shows the opacity bar). Apply hands the blend back at the photo's size.
 */
class StyleTransferMagicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var listener: IStyleTransferCallback? = null
    private var bitmapOrigin: Bitmap? = null
    /**
     * Null until a style is picked; result() then returns the photo itself unchanged.
     */
    private var bitmapStyle: Bitmap? = null
    /**
     * -1 means no style is picked. Only the picked item shows the config button that toggles the
     * opacity bar.
     */
    private var selectedStyle = -1
    /**
     * All folders' styles in folder order, rebuilt by showStyles.
     */
    private val listStyle = ArrayList<CartoonCacheData.StyleItem>()
    private val preview: CartoonCustomImageViewMagic
    private val seekBarOpacity: SeekBar
    private val rvStyleItem: RecyclerView
    /**
     * Attached to its RecyclerView only once a catalogue exists, either cached or just fetched.
     */
    private val titleAdapter = CartoonTitleStyleAdapter(context)
    private val styleAdapter = StyleAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_style_transfer_magic, this, true)
        preview = findViewById(R.id.imgStylePreview)
        seekBarOpacity = findViewById(R.id.sbOpacityStyle)
        seekBarOpacity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Maps progress 0..100 to alpha 0..255 in integer arithmetic; 50 gives 127.
                preview.setOpacity(progress * 255 / 100)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        rvStyleItem = findViewById(R.id.rvStyleItem)
        rvStyleItem.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvStyleItem.adapter = styleAdapter
        val rvStyleTitle = findViewById<RecyclerView>(R.id.rvStyleTitle)
        rvStyleTitle.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The title adapter passes the tapped title's position and an index into listStyle; the
        // style row scrolls to that index.
        titleAdapter.listener = object : OnTitleStyleListener {
            override fun onSelectTitle(position: Int, index: Int) {
                titleAdapter.setCurrentPosition(position)
                rvStyleItem.scrollToPosition(index)
            }
        }
        findViewById<ImageView>(R.id.ivCloseStyle).setOnClickListener { listener?.onClose() }
        // result() is null when no photo has been set, and the callback receives that null.
        findViewById<ImageView>(R.id.ivApplyStyle).setOnClickListener { listener?.onApply(result()) }
        // The catalogue is shared across instances, so only the first view without it goes to the
        // network.
        if (CartoonCacheData.styleObject.listFolder != null) {
            rvStyleTitle.adapter = titleAdapter
            showStyles()
        } else {
            loadCatalogue(rvStyleTitle)
        }
    }

    /**
     * Resets the style choice for a new photo. Setting progress to 100 can fire the listener and
     * set full opacity, so setOpacity(0) must come after it. The preview then shows only the photo
     * until a style is picked.
     */
    fun setBitmap(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        bitmapStyle = null
        selectedStyle = -1
        seekBarOpacity.visibility = View.GONE
        seekBarOpacity.progress = 100
        val area = findViewById<FrameLayout>(R.id.flStylePreview)
        preview.setRatio(bitmap.width.toFloat() / bitmap.height)
        preview.setOpacity(0)
        // the panel has just been shown: the preview is fitted once its area has its size
        area.doOnLayout {
            preview.setBitmapOrigin(bitmap, max(1, area.width), max(1, area.height))
            preview.setBitmapStyle(bitmap, max(1, area.width), max(1, area.height))
        }
        // Rebinds so a previously picked item hides its config button.
        styleAdapter.notifyDataSetChanged()
    }

    fun setStyleTransferListener(callback: IStyleTransferCallback) {
        listener = callback
    }

    /**
     * Back closes the opacity bar first; with it closed, onBack runs.
     */
    fun backStyle(onBack: () -> Unit) {
        if (seekBarOpacity.visibility == View.VISIBLE) {
            seekBarOpacity.visibility = View.GONE
        } else {
            onBack.invoke()
        }
    }

    /**
     * Works on a copy, so bitmapOrigin is never drawn on. The style layer is drawn unscaled at
     * 0,0; paintInStyle made it the photo's size, so it covers the copy exactly.
     */
    private fun result(): Bitmap? {
        val origin = bitmapOrigin ?: return null
        val style = bitmapStyle ?: return origin
        val out = origin.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply { alpha = seekBarOpacity.progress * 255 / 100 }
        Canvas(out).drawBitmap(style, 0f, 0f, paint)
        return out
    }

    /**
     * Runs the request on a plain thread and posts the result to the main thread. On failure, or a
     * catalogue without folders, the list stays empty, and nothing retries while this view lives.
     */
    private fun loadCatalogue(rvStyleTitle: RecyclerView) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val data = try {
                OkHttpClient().newCall(Request.Builder().url(URL_DATA()).build()).execute().use { r ->
                    if (r.isSuccessful) Gson().fromJson(r.body()!!.string(), CartoonCacheData.StyleObject::class.java) else null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // The shared catalogue is assigned on the main thread, together with the adapter and
            // list update.
            if (data?.listFolder != null) handler.post {
                CartoonCacheData.styleObject = data
                rvStyleTitle.adapter = titleAdapter
                showStyles()
            }
        }.start()
    }

    /**
     * Each folder's start is the list size before its styles are added. Example: folders of 3 and
     * 5 styles give starts [0, 3] and 8 styles. A folder with no styles still gets an entry, equal
     * to the next folder's start.
     */
    private fun showStyles() {
        listStyle.clear()
        val firstIndex = mutableListOf<Int>()
        CartoonCacheData.styleObject.listFolder?.forEach { folder ->
            firstIndex.add(listStyle.size)
            folder.listStyle?.let { listStyle.addAll(it) }
        }
        titleAdapter.setPositionInListStyle(firstIndex)
        styleAdapter.notifyDataSetChanged()
    }

    /**
     * Ignored until a photo is set. The recolouring runs over every pixel of the photo on the
     * calling thread.
     */
    private fun selectStyle(position: Int, styleImage: Bitmap) {
        val origin = bitmapOrigin ?: return
        selectedStyle = position
        bitmapStyle = paintInStyle(origin, styleImage)
        // The new layer is fitted to the preview's current size, so the preview must already be
        // laid out.
        preview.setBitmapStyle(bitmapStyle!!, preview.width, preview.height)
        preview.setOpacity(seekBarOpacity.progress * 255 / 100)
        styleAdapter.notifyDataSetChanged()
    }

    private inner class StyleAdapter : RecyclerView.Adapter<CartoonStyleItemHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartoonStyleItemHolder {
            return CartoonStyleItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_cartoon_style_item_magic, parent, false)
            )
        }

        override fun getItemCount(): Int = listStyle.size

        /**
         * The URLs are kept on the holder, so a tap loads the image for the item bound there now.
         */
        override fun onBindViewHolder(holder: CartoonStyleItemHolder, position: Int) {
            val item = listStyle[position]
            holder.urlThumb = item.thumb ?: ""
            holder.urlOrigin = item.origin ?: ""
            holder.tvTitleItemStyle.text = item.name
            Glide.with(holder.imgStyle).load(holder.urlThumb).into(holder.imgStyle)
            // Only the picked item shows the config button, and that button toggles the opacity
            // bar.
            holder.btnConfig.visibility = if (position == selectedStyle) View.VISIBLE else View.GONE
            holder.btnConfig.setOnClickListener {
                seekBarOpacity.visibility =
                    if (seekBarOpacity.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            holder.itemStyle.setOnClickListener {
                // The full style image is loaded, not the thumbnail; Glide hands it over on the
                // main thread, where selectStyle recolours with it. The position is the one
                // captured at bind time.
                Glide.with(holder.itemStyle).asBitmap().load(holder.urlOrigin).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        selectStyle(position, resource)
                    }

                    // Nothing from the loaded bitmap is kept here, so there is nothing to release.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            }
        }
    }

    companion object {
        /**
         * Six tones give a step of 51, so each channel ends at one of 0, 51, 102, 153, 204 or 255.
         */
        private const val TONES = 6

        // The catalogue's address under the content base (the "content.base" setting; the
        // storage's own address when unset).
        private fun URL_DATA(): String = ContentHost.base() +
                "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/API%2Fstyle_transfer.json?alt=media"

        /**
         * The photo with each channel moved to the style's mean and spread, in TONES tones.
         */
        private fun paintInStyle(photo: Bitmap, style: Bitmap): Bitmap {
            val w = photo.width
            val h = photo.height
            val pixels = IntArray(w * h)
            photo.getPixels(pixels, 0, w, 0, 0, w, h)
            // The style is shrunk to at most 64 pixels a side and used only for its statistics, so
            // the change of shape does not matter.
            val small = Bitmap.createScaledBitmap(style, min(64, style.width), min(64, style.height), true)
            val stylePixels = IntArray(small.width * small.height)
            small.getPixels(stylePixels, 0, small.width, 0, 0, small.width, small.height)
            val (photoMean, photoSpread) = stats(pixels)
            val (styleMean, styleSpread) = stats(stylePixels)
            val step = 255f / (TONES - 1)
            for (i in pixels.indices) {
                val p = pixels[i]
                val c = IntArray(3)
                for (k in 0..2) {
                    // k = 0, 1, 2 shift by 16, 8, 0: red, green, blue.
                    val v = (p shr (16 - 8 * k)) and 0xff
                    // Standardises the value against the photo's channel, then rescales it to the
                    // style's channel. The floor of 1 keeps a flat channel from dividing by zero.
                    // Example: v 200, photo mean 100, spread 50, style mean 120, spread 30 gives 2
                    // × 30 + 120 = 180.
                    val moved = (v - photoMean[k]) / max(photoSpread[k], 1f) * styleSpread[k] + styleMean[k]
                    // Snaps to the nearest tone. For 180: 180 / 51 = 3.53 rounds to 4, and 4 × 51
                    // = 204.
                    c[k] = (Math.round(moved.coerceIn(0f, 255f) / step) * step).toInt().coerceIn(0, 255)
                }
                pixels[i] = Color.argb(Color.alpha(p), c[0], c[1], c[2])
            }
            val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            result.setPixels(pixels, 0, w, 0, 0, w, h)
            return result
        }

        /**
         * Per channel, returns the population mean and the standard deviation, computed from the
         * sums of values and squares. The max with 0 guards against a slightly negative variance
         * from rounding.
         */
        private fun stats(pixels: IntArray): Pair<FloatArray, FloatArray> {
            val mean = FloatArray(3)
            val spread = FloatArray(3)
            for (k in 0..2) {
                var sum = 0.0
                var sum2 = 0.0
                for (p in pixels) {
                    val v = ((p shr (16 - 8 * k)) and 0xff).toDouble()
                    sum += v
                    sum2 += v * v
                }
                val m = sum / pixels.size
                mean[k] = m.toFloat()
                spread[k] = sqrt(max(0.0, sum2 / pixels.size - m * m)).toFloat()
            }
            return Pair(mean, spread)
        }
    }
}
