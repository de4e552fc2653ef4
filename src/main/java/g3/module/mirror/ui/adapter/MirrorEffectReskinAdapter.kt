/*
 * Shows mirror or shape effects in a RecyclerView and keeps all but the first five locked behind
 * an ad dialog until that dialog's watch callback has fired once for the tab type. Each view
 * holder, when created, reads the tab's persisted Hawk flag. It then either unlocks every effect
 * or applies the five-item default, changing the shared effect list in place. Binding loads the
 * thumbnail with Glide, highlights the row at currentPosition and shows the ad icon on locked
 * rows. A click on a locked row opens the dialog, whose callback saves the flag, unlocks
 * everything, rebinds all rows and then reports the click.
 */
package g3.module.mirror.ui.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.orhanobut.hawk.Hawk
import g3.module.mirror.R
import g3.module.mirror.bean.MirrorEffect
import g3.module.mirror.callback.IMirrorVideoAdsCallBack
import g3.module.mirror.enums.MirrorTabType
import g3.module.mirror.ui.dialog.MirrorAdsDialog
import kotlinx.android.extensions.LayoutContainer

class MirrorEffectReskinAdapter(
    private val activity: Activity,
    private val type: MirrorTabType,
    private val listMirrorEffect: ArrayList<MirrorEffect>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the effect and the position captured when the row was bound; for a locked effect it
     * runs only after the ad dialog's callback.
     */
    var onItemClick: ((MirrorEffect, Int) -> Unit)? = null

    var callBackVideoAds: IMirrorVideoAdsCallBack? = null

    private var mItemPlayingPosition = -1

    private var currentPosition = -1

    val curretnPosition: Int
        get() = currentPosition

    /**
     * Returns the adapter's own list, so edits made through it change what the adapter shows and
     * need a notify call.
     */
    val data: ArrayList<MirrorEffect>
        get() = listMirrorEffect

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return RatioViewHolder(
            layoutInflater.inflate(
                R.layout.item_mirror_reskin,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return listMirrorEffect.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listMirrorEffect[position]
        (holder as RatioViewHolder).bind(item, position)
    }

    // The first five effects are usable without watching an ad
    private fun setAdsDefault() {
        // Stops early when the list is shorter than five: with three effects, i reaches 3 == size
        // and the loop breaks before indexing past the end, and an empty list breaks at once.
        val lastPosition = listMirrorEffect.size
        for (i in 0..4) {
            if (i == lastPosition) break
            listMirrorEffect[i].hasWatchAds = true
        }
    }

    /**
     * Both trackers always end up holding the same index, so the previous row is refreshed,
     * possibly twice, before the new one; from 2 to 5 it notifies rows 2, 2 and 5, and the first
     * call notifies only the new row.
     */
    fun setItemPlayingPosition(position: Int) {
        val lastItemPlayingPosition: Int = this.mItemPlayingPosition
        this.mItemPlayingPosition = position

        if (lastItemPlayingPosition != -1) {
            notifyItemChanged(lastItemPlayingPosition)
        }

        if (currentPosition != -1) {
            notifyItemChanged(currentPosition)
        }
        currentPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    /**
     * Picks the subtitle by tab type, with any type other than MIRROR getting the 3D-shape text,
     * and passes clickWatchAds to the dialog as its callback.
     */
    private fun showVideoAdsDialog(item: MirrorEffect, clickWatchAds: () -> Unit) {
        val mMirrorAdsDialog = MirrorAdsDialog(activity, clickWatchAds)
        mMirrorAdsDialog.setTitle(item.title)
        if (MirrorTabType.MIRROR == type) {
            mMirrorAdsDialog.setSubTitle(activity.resources.getString(R.string.txt_mirror))
        } else {
            mMirrorAdsDialog.setSubTitle(activity.resources.getString(R.string.txt_shape_3d))
        }
        mMirrorAdsDialog.setIdResourceImage(item.idResourceImage)
        mMirrorAdsDialog.showDialog()
    }

    inner class RatioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View?
            get() = itemView

        private val viewIconAds: View? = itemView.findViewById(R.id.mirrorIvItemAds)
        private val txtHiden1: View? = itemView.findViewById(R.id.txtHiden1)
        private val txtHiden: View? = itemView.findViewById(R.id.txtHiden)
        private val viewRootMirror: View? = itemView.findViewById(R.id.viewRootMirror)
        private val viewSelected: View? = itemView.findViewById(R.id.viewSelected)
        private val viewEffect: View? = itemView.findViewById(R.id.viewEffect)

        private val imgEffect: ImageView? = itemView.findViewById(R.id.imgEffect)
        private val txtTitle: TextView? = itemView.findViewById(R.id.txtTitle)

        private var hasWatchVideoAdsMiror = false
        private var hasWatchVideoAdsShape = false

        /**
         * Runs for every holder RecyclerView creates, so the flag is re-read and the shared list
         * re-marked each time; the holder's flags keep the value read here and are not updated
         * when an ad is later watched.
         */
        init {
            updateSizeView(viewEffect!!)
            if (MirrorTabType.MIRROR == type) {
                hasWatchVideoAdsMiror =
                    Hawk.get<Boolean>("MIRROR_CATE_ADS_SHAREF_WATCHED_MIRROR", false)
                if (hasWatchVideoAdsMiror) {
                    for (item in listMirrorEffect) {
                        item.hasWatchAds = true
                    }
                } else {
                    setAdsDefault()
                }
            }

            if (MirrorTabType.SHAPE == type) {
                hasWatchVideoAdsShape =
                    Hawk.get<Boolean>("MIRROR_CATE_ADS_SHAREF_WATCHED_SHAPE", false)
                if (hasWatchVideoAdsShape) {
                    for (item in listMirrorEffect) {
                        item.hasWatchAds = true
                    }
                } else {
                    setAdsDefault()
                }
            }
        }

        fun bind(item: MirrorEffect, position: Int) {
            itemView.findViewById<TextView>(R.id.txtTitle)?.text = item.title
            itemView.findViewById<TextView>(R.id.txtTitle)?.visibility = View.GONE

            val holder = this

            // The listener is replaced on every bind and captures this bind's position, which is
            // what onItemClick receives.
            itemView.setOnClickListener {
                if (!item.hasWatchAds) {
                    // Unlocks before reporting the click, so the receiver sees the effect already
                    // marked as watched.
                    showVideoAdsDialog(item) {
                        holder.watchAdsfinish(item)
                        onItemClick?.invoke(item, position)
                    }
                } else {
                    onItemClick?.invoke(item, position)
                }
            }

            itemView.findViewById<RoundedImageView>(R.id.imgEffect)?.let {
                Glide.with(itemView.context).load(item.idResourceImage).into(it)

                // Only the row equal to currentPosition gets the selected state, frame and purple
                // title color; every other row is reset, because holders are recycled.
                if (position == currentPosition) {
                    itemView.findViewById<View>(R.id.txtHiden1)?.visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.viewRootMirror)?.isSelected = true
                    itemView.findViewById<RelativeLayout>(R.id.viewSelected)?.visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.txtTitle)
                        ?.setTextColor(itemView.resources.getColor(R.color.color_B97AE7))
                } else {
                    itemView.findViewById<View>(R.id.txtHiden1)?.visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.viewRootMirror)?.isSelected = false
                    itemView.findViewById<RelativeLayout>(R.id.viewSelected)?.visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.txtTitle)
                        ?.setTextColor(itemView.resources.getColor(R.color.color_85919B))
                }
            }

            // When this holder read the flag as false, the ad icon follows each effect's own
            // hasWatchAds, which also covers rows unlocked by a later watch.
            if (MirrorTabType.SHAPE == type) {
                if (hasWatchVideoAdsShape) {
                    itemView.findViewById<RelativeLayout>(R.id.mirrorIvItemAds)?.visibility =
                        View.GONE
                } else {
                    setShowViewAds(item)
                }
            }

            if (MirrorTabType.MIRROR == type) {
                if (hasWatchVideoAdsMiror) {
                    itemView.findViewById<RelativeLayout>(R.id.mirrorIvItemAds)?.visibility =
                        View.GONE
                } else {
                    setShowViewAds(item)
                }
            }
        }

        /**
         * Makes the view a square of about 11.111% of the screen width; on a 1080-pixel screen,
         * 11.111 * 1080 / 100 = 119.99, which is truncated to 119. The view's context must be an
         * Activity for the cast to succeed.
         */
        private fun updateSizeView(view: View) {
            val displayMetrics = DisplayMetrics()
            view.context.let {
                (it as Activity).windowManager.defaultDisplay.getMetrics(
                    displayMetrics
                )
            }
            val screenWidth = displayMetrics.widthPixels
            val sizeView = (11.111 * screenWidth / 100).toInt()
            view.layoutParams.width = sizeView
            view.layoutParams.height = sizeView / 1
        }

        /**
         * Saves the flag under this tab type's key so holders created later unlock everything,
         * marks every effect as watched, then rebinds all rows to hide the ad icons.
         */
        fun watchAdsfinish(item: MirrorEffect) {
            if (MirrorTabType.MIRROR == type) {
                Hawk.put("MIRROR_CATE_ADS_SHAREF_WATCHED_MIRROR", true)
            }

            if (MirrorTabType.SHAPE == type) {
                Hawk.put("MIRROR_CATE_ADS_SHAREF_WATCHED_SHAPE", true)
            }

            for (item in listMirrorEffect) {
                item.hasWatchAds = true
            }
            notifyDataSetChanged()
        }

        fun setShowViewAds(item: MirrorEffect) {
            if (!item.hasWatchAds) {
                viewIconAds?.visibility = View.VISIBLE
            } else {
                viewIconAds?.visibility = View.GONE
            }
        }
    }
}
