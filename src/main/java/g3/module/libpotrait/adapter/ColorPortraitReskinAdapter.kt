/*
 * Shows a grid of gradient colour swatches in a RecyclerView, with a "random" tile always at
 * position 0 and a swatch at every later position. Each swatch draws an outer and an inner
 * gradient from its ColorData strings and angles. The adapter keeps one rotation value that all
 * holders share. Tapping a swatch steps that rotation and reports the colours plus the new angle.
 * checkBgPosition marks which swatch is selected, and the next rebind shows that swatch's rotate
 * badge and a fade-in.
 */
package g3.module.libpotrait.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import g3.module.libpotrait.R
import g3.module.libpotrait.data.entities.ColorData
import kotlinx.android.extensions.LayoutContainer

/**
 * The list must also hold an entry at index 0, because onBindViewHolder reads
 * listPortrait[position] before it checks the holder type, even though the random tile ignores
 * that entry.
 */
class ColorPortraitReskinAdapter(
    private val listPortrait: ArrayList<ColorData>,
    private val onItemColorPortraitClick: (position: Int, startColorOutside: String, endColorOutside: String, rotateOutside: Int, startColorInner: String, endColorInner: String, rotateInner: Int) -> Unit,
    private val onItemRandomClick: (position: Int) -> Unit) :

    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mItemPlayingPosition = 0
    /**
     * Index of the selected swatch; -1 means none is selected, so no holder matches it and no
     * badge is shown.
     */
    private var checkColorPosition = -1
    /**
     * Shared by every PortraitHolder, so binding any unselected swatch resets it to 90 for the
     * whole adapter.
     */
    private var ratioDefault = 90
    private var isClick = true

    companion object {
        const val HOLDER_COLOR = 0
        const val HOLDER_RANDOM = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HOLDER_RANDOM -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_random_color_portrait_reskin, parent, false)
                RandomColorHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_color_portrait_reskin, parent, false)
                PortraitHolder(v)
            }
        }
    }

    override fun getItemCount() = listPortrait.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Fetched for both view types, so an empty or short list throws here before the holder
        // type is checked.
        val item = listPortrait[position]
        when (holder) {
            is PortraitHolder -> {
                holder.containerPortrait(item, position)
            }
            is RandomColorHolder -> {
                holder.containerRandom(position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // Only position 0 gets the random tile; every other index is a colour swatch.
            0 -> HOLDER_RANDOM
            else -> {
                HOLDER_COLOR
            }
        }

    }

    inner class PortraitHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        var itemBg: ColorData? = null
        fun containerPortrait(item: ColorData, position: Int) {
            itemBg = item
            (containerView?.findViewById(R.id.rlImageColorPortrait) as RelativeLayout).visibility = View.VISIBLE
            setBackgroundGradient(item.startColorOutside, item.endColorOutside, item.rotateOutside)
            setBackgroundIn(item.startColorInner, item.endColorInner, item.rotateInner)
            updateSizeView(itemView)
            // Only the selected swatch fades in and keeps its badge; the others have the badge
            // hidden and any translation cleared, because recycled views keep their old state.
            if (position == checkColorPosition) {
                startAnim()
                (containerView?.findViewById(R.id.txtRotateColor) as RelativeLayout).visibility = View.VISIBLE
            } else {
                ratioDefault = 90
                (containerView?.findViewById(R.id.txtRotateColor) as RelativeLayout).visibility = View.GONE
                (containerView?.findViewById(R.id.rlImageColorPortrait) as RelativeLayout).translationY = 0f
            }
            // position and item are captured when the holder is bound, so a click reports the
            // index from that bind.
            itemView.setOnClickListener {
                rotate(containerView?.findViewById(R.id.imgRotateImage)!!)
                if (isClick) {
                    // Steps the angle by 45 and wraps after 270: starting from 90 a run of clicks
                    // yields 135, 180, 225, 270, 0, 45, 90.
                    ratioDefault += 45
                    if (ratioDefault > 270) {
                        ratioDefault = 0
                    }
                    // The same stepped angle is sent for both the outer and the inner gradient.
                    onItemColorPortraitClick.invoke(position, item.startColorOutside, item.endColorOutside, ratioDefault, item.startColorInner, item.endColorInner, ratioDefault)
                } else {
                    // Sends the item's stored angles unchanged, with no stepping.
                    onItemColorPortraitClick.invoke(position, item.startColorOutside, item.endColorOutside, item.rotateOutside, item.startColorInner, item.endColorInner, item.rotateInner)
                    isClick = true
                }
            }
        }

        private fun startAnim() {
            // Fades the swatch from fully transparent to opaque over 250 ms.
            ViewAnimator.animate(containerView?.findViewById(R.id.rlImageColorPortrait)).alpha(0f, 1f).duration(250).start()
            Handler().postDelayed({

            }, 250)
        }

        private fun setBackgroundGradient(startColorOutside: String, endColorOutside: String, rotateOutside: Int) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // bad ColorData fails the bind.
            val start = Color.parseColor(startColorOutside)
            val end = Color.parseColor(endColorOutside)
            var gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(start, end))
            // Only 0, 45, 90 and 180 are mapped. Any other angle, such as 135 or 270 reached by
            // clicking, keeps the TOP_BOTTOM default built just above. 0 and 90 both give
            // TOP_BOTTOM.
            when(rotateOutside) {
                0 -> {
                    gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(start, end))
                }

                45 -> {
                    gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(start, end))
                }

                90 -> {
                    gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(start, end))
                }

                180 -> {
                    gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(start, end))
                }
            }
            // The outer gradient gets an 8 dp corner radius, converted to pixels for this screen
            // density.
            gradientDrawable.cornerRadius = convertDpToPixel(8f, itemView.context)
            (containerView?.findViewById(R.id.rlBackgroundGradient) as RoundedImageView).background = gradientDrawable
        }

        private fun setBackgroundIn(startColorOutside: String, endColorOutside: String, rotateInner: Int) {
            val start = Color.parseColor(startColorOutside)
            val end = Color.parseColor(endColorOutside)
            var gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(start, end))

            // Uses the same angle mapping as the outer gradient, with the same TOP_BOTTOM fallback
            // for angles that are not mapped.
            when(rotateInner) {
                0 -> {
                    gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(start, end))
                }

                45 -> {
                    gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(start, end))
                }

                90 -> {
                    gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(start, end))
                }

                180 -> {
                    gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(start, end))
                }
            }
            // The inner gradient gets a 16 dp corner radius, twice the outer one.
            gradientDrawable.cornerRadius = convertDpToPixel(16f, itemView.context)
            (containerView?.findViewById(R.id.imgDataColorApi) as RelativeLayout).background = gradientDrawable
        }
    }

    inner class RandomColorHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun containerRandom(position: Int) {
            // The random tile gets the same square sizing as the swatches, so the grid stays even.
            updateSizeView(itemView)
            itemView.setOnClickListener {
                // Gives tap feedback and reports the position, which is always 0 for this holder.
                scale(itemView)
                onItemRandomClick.invoke(position)
            }
        }
    }

    private fun scale(view: View) {
        // Shrinks the view to 95% over 100 ms, then restores full size over another 100 ms.
        view.animate().scaleX(0.95f).scaleY(0.95f).alpha(1.0f).setDuration(100).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).alpha(1.0f).setDuration(100).withEndAction {
            }
        }
    }

    private fun rotate(view: View) {
        // Spins the icon a full turn over 300 ms, then animates back to 0 over 300 ms, so later
        // taps start from the same angle.
        view.animate().rotation(360f).setDuration(300).withEndAction {
            view.animate().rotation(0f).setDuration(300).withEndAction {

            }
        }
        Handler().postDelayed({

        }, 300)
    }

    fun convertDpToPixel(dp: Float, context: Context): Float {
        // Scales dp by densityDpi/160 (DENSITY_DEFAULT); for example 8 dp at 480 dpi gives 8 × 3 =
        // 24 px.
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun checkBgPosition(position: Int) {
        val previous = mItemPlayingPosition
        mItemPlayingPosition = position

        // previous starts at 0, so the first call refreshes item 0 as well.
        if (previous != -1) notifyItemChanged(previous)
        if (checkColorPosition != -1) notifyItemChanged(checkColorPosition)

        checkColorPosition = position
        // Rebinds every item, so the selected swatch fades in and all others reset the shared
        // angle to 90.
        notifyDataSetChanged()
    }

    // Sizes the item as a square of about a ninth of the screen width
    private fun updateSizeView(view: View) {
        val metrics = DisplayMetrics()
        (view.context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        // For example, a 1080 px wide screen gives 1080 × 0.11111 ≈ 119.99, which is truncated to
        // 119 px.
        val width = (metrics.widthPixels * 11.111 / 100).toInt()
        view.layoutParams.width = width
        // Setting the height equal to the width keeps every tile square.
        view.layoutParams.height = (width / 1)
    }
}
