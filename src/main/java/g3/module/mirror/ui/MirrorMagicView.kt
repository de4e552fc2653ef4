/*
 * Shows a photo mirrored in one of eight modes, with a list of modes and a list of ratios under
 * two tabs. setPathImage stores the photo, resets the mode and ratio, builds the lists on first
 * use and renders it. A click in either list sets the mode or the ratio and calls updateMirror,
 * which reruns the static mirror on the untouched original, so choices never stack. The latest
 * result waits in bitmapMirror and goes to the listener on apply. Taps made before
 * setMirrorListener are dropped.
 */
package g3.module.mirror.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager

import g3.module.mirror.R
import g3.module.mirror.bean.MirrorEffect
import g3.module.mirror.bean.RatioImage
import g3.module.mirror.callback.IMirrorListener
import g3.module.mirror.enums.MirrorTabType
import g3.module.mirror.ui.adapter.MirrorEffectReskinAdapter
import g3.module.mirror.ui.adapter.RatioReskinAdapterMirror

import kotlinx.android.synthetic.main.layout_mirror_magic_view.view.*

/**
 * Mirror: one half (or one quarter) of the photo is copied, flipped, over the other half (or the
 * other three quarters). A ratio crops the photo around its centre first.
 */
class MirrorMagicView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // Each mode number equals that mode's position in the effect list, because the list items are
    // built with mode = index. The name says which half or quarter is kept and copied over the
    // rest.
    companion object {
        const val MODE_LEFT = 0
        const val MODE_RIGHT = 1
        const val MODE_TOP = 2
        const val MODE_BOTTOM = 3
        const val MODE_TOP_LEFT = 4
        const val MODE_TOP_RIGHT = 5
        const val MODE_BOTTOM_LEFT = 6
        const val MODE_BOTTOM_RIGHT = 7

        /**
         * The photo cropped to ratioWidth:ratioHeight around its centre (0 keeps it as it is), then
         * mirrored by mode.
         */
        fun mirror(source: Bitmap, mode: Int, ratioWidth: Int, ratioHeight: Int): Bitmap {
            // When the photo is wider than the ratio, the width shrinks; otherwise the height
            // does. A 1000x600 photo at 1:1 gives 600x600, and at 9:16 gives cropW = 600*9/16 =
            // 337. A 600x1000 photo at 1:1 takes the else branch and gets cropH = 600. The cross
            // products are computed as Long so they cannot overflow Int.
            var cropW = source.width
            var cropH = source.height
            if (ratioWidth > 0 && ratioHeight > 0) {
                if (cropW.toLong() * ratioHeight > cropH.toLong() * ratioWidth) {
                    cropW = (cropH.toLong() * ratioWidth / ratioHeight).toInt().coerceAtLeast(1)
                } else {
                    cropH = (cropW.toLong() * ratioHeight / ratioWidth).toInt().coerceAtLeast(1)
                }
            }
            // The crop is centred: 1000x600 cropped to 600x600 starts at left 200, top 0.
            val left = (source.width - cropW) / 2
            val top = (source.height - cropH) / 2
            val pixels = IntArray(cropW * cropH)
            source.getPixels(pixels, 0, cropW, left, top, cropW, cropH)

            val fromLeft = mode == MODE_LEFT || mode == MODE_TOP_LEFT || mode == MODE_BOTTOM_LEFT
            val fromRight = mode == MODE_RIGHT || mode == MODE_TOP_RIGHT || mode == MODE_BOTTOM_RIGHT
            val fromTop = mode == MODE_TOP || mode == MODE_TOP_LEFT || mode == MODE_TOP_RIGHT
            val fromBottom = mode == MODE_BOTTOM || mode == MODE_BOTTOM_LEFT || mode == MODE_BOTTOM_RIGHT

            val result = IntArray(cropW * cropH)
            for (y in 0 until cropH) {
                // Each axis is reflected on its own. fromTop reads min(y, H-1-y), so the bottom
                // half repeats the top half flipped; fromBottom uses max instead. With height 4,
                // rows 0..3 read rows 0,1,1,0 from the top or 3,2,2,3 from the bottom. With an odd
                // height the middle row maps to itself.
                val sy = when {
                    fromTop -> minOf(y, cropH - 1 - y)
                    fromBottom -> maxOf(y, cropH - 1 - y)
                    else -> y
                }
                for (x in 0 until cropW) {
                    val sx = when {
                        fromLeft -> minOf(x, cropW - 1 - x)
                        fromRight -> maxOf(x, cropW - 1 - x)
                        else -> x
                    }
                    result[y * cropW + x] = pixels[sy * cropW + sx]
                }
            }
            // The result is a new ARGB_8888 bitmap of the crop size; the source bitmap is only
            // read.
            return Bitmap.createBitmap(result, cropW, cropH, Bitmap.Config.ARGB_8888)
        }
    }

    private var mirrorListener: IMirrorListener? = null

    // bitmapOrigin is the photo every render starts from. bitmapMirror stays null until a photo is
    // set, so apply does nothing before then.
    private var bitmapOrigin: Bitmap? = null
    private var bitmapMirror: Bitmap? = null

    // A null ratio and the Original item (0:0) both mean no crop, because updateMirror passes 0
    // for a null ratio.
    private var mode = MODE_LEFT
    private var ratio: RatioImage? = null

    private var adapterEffect: MirrorEffectReskinAdapter? = null
    private var adapterRatio: RatioReskinAdapterMirror? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_mirror_magic_view, this, true)
        imgCloseMirror.setOnClickListener { mirrorListener?.onCloseClick() }
        txtApplyMirror.setOnClickListener {
            bitmapMirror?.let { mirrorListener?.onApplyClick(it) }
        }
        txtTabMirror.setOnClickListener { showTab(true) }
        txtTabRatio.setOnClickListener { showTab(false) }
    }

    fun setMirrorListener(listener: IMirrorListener) {
        mirrorListener = listener
    }

    /** Opens the tool on bitmap: mirror tab, left half over the right, the photo's own ratio. */
    fun setPathImage(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        mode = MODE_LEFT
        ratio = null
        // The lists are built only for the first photo. Later photos only move each selection back
        // to the first item, Left and Original, which matches the mode and ratio reset above.
        if (adapterEffect == null) initList()
        adapterEffect?.setItemPlayingPosition(0)
        adapterRatio?.setItemPlayingPosition(0)
        showTab(true)
        updateMirror()
    }

    private fun initList() {
        val activity = context as Activity
        val titles = arrayOf("Left", "Right", "Top", "Bottom", "Top left", "Top right",
            "Bottom left", "Bottom right")
        // the adapter hides the titles: each mode shows the part of the photo it keeps
        val pictures = intArrayOf(R.drawable.mirror_ic_mode_left, R.drawable.mirror_ic_mode_right,
            R.drawable.mirror_ic_mode_top, R.drawable.mirror_ic_mode_bottom, R.drawable.mirror_ic_mode_top_left,
            R.drawable.mirror_ic_mode_top_right, R.drawable.mirror_ic_mode_bottom_left, R.drawable.mirror_ic_mode_bottom_right)
        val effects = ArrayList<MirrorEffect>()
        for (i in titles.indices) {
            // The index becomes the mode, so titles and pictures must stay in the order MODE_LEFT
            // to MODE_BOTTOM_RIGHT.
            effects.add(MirrorEffect(titles[i], pictures[i], false, i))
        }
        adapterEffect = MirrorEffectReskinAdapter(activity, MirrorTabType.MIRROR, effects).apply {
            onItemClick = { item, position ->
                setItemPlayingPosition(position)
                mode = item.mode
                updateMirror()
            }
        }
        rcMirrorEffect.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcMirrorEffect.adapter = adapterEffect

        val ratios = arrayListOf(
            RatioImage("Original", R.drawable.mirror_ic_ratio_select, R.drawable.mirror_ic_ratio, 0, 0),
            RatioImage("1:1", R.drawable.mirror_ic_ratio_select, R.drawable.mirror_ic_ratio, 1, 1),
            RatioImage("4:5", R.drawable.mirror_ic_ratio_select, R.drawable.mirror_ic_ratio, 4, 5),
            RatioImage("3:4", R.drawable.mirror_ic_ratio_select, R.drawable.mirror_ic_ratio, 3, 4),
            RatioImage("9:16", R.drawable.mirror_ic_ratio_select, R.drawable.mirror_ic_ratio, 9, 16),
            RatioImage("16:9", R.drawable.mirror_ic_ratio_select, R.drawable.mirror_ic_ratio, 16, 9)
        )
        adapterRatio = RatioReskinAdapterMirror(ratios).apply {
            onItemClick = { item, position ->
                setItemPlayingPosition(position)
                ratio = item
                updateMirror()
            }
        }
        rcRatioMirror.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcRatioMirror.adapter = adapterRatio
    }

    // Only switches which list is visible and which tab is marked; selections and the shown photo
    // stay as they are.
    private fun showTab(isMirror: Boolean) {
        txtTabMirror.isSelected = isMirror
        txtTabRatio.isSelected = !isMirror
        rcMirrorEffect.visibility = if (isMirror) View.VISIBLE else View.GONE
        rcRatioMirror.visibility = if (isMirror) View.GONE else View.VISIBLE
    }

    private fun updateMirror() {
        // With no photo yet there is nothing to render, and the image view keeps what it shows.
        val bitmap = bitmapOrigin ?: return
        bitmapMirror = mirror(bitmap, mode, ratio?.ratioWidth ?: 0, ratio?.ratioHeight ?: 0)
        imgMirror.setImageBitmap(bitmapMirror)
    }
}
