package g3.module.libstickermagic.adapter.texton

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.libstickermagic.R
import g3.module.libstickermagic.apputils.StickerConstant
import g3.module.libstickermagic.texton.style.MTStyles

/**
 * The template list: position 0 clears the style, 1 is a random gradient, the rest are ready-made
 * looks. The last [percent] % of the looks are locked until the user is premium, has removed the
 * ads, or unlocked the text category by video (TimeAdsManage); a tap on a locked look goes to
 * [onClickLock], any other tap to [onClickStyle].
 */
class StyleTextViewAdapter(
    private val mListStyle: ArrayList<MTStyles>,
    private val percent: Int,
    private val onClickStyle: (Int, MTStyles) -> Unit,
    private val onClickLock: (MTStyles, Int) -> Unit
) : RecyclerView.Adapter<StyleTextViewAdapter.StyleHolder>() {
    private var positionSelected = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleHolder {
        return StyleHolder(LayoutInflater.from(parent.context).inflate(R.layout.mg_text_on_item_style, parent, false))
    }

    override fun onBindViewHolder(holder: StyleHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = mListStyle.size

    fun setPositionSelected(position: Int) {
        val old = positionSelected
        positionSelected = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    /** The text category was unlocked by video: the locks are redrawn. */
    fun updateItemCate() {
        notifyDataSetChanged()
    }

    /** True when the item at [position] is shown with a lock and opens the unlock dialog. */
    fun isLocked(position: Int): Boolean {
        if (position < FIXED_ITEMS) return false
        if (StickerConstant.isPremium() || StickerConstant.isUnLockAds()) return false
        if (TimeAdsManage.getInstance().hasCate(StickerConstant.folderCacheText)) return false
        val looks = mListStyle.size - FIXED_ITEMS
        val free = looks - looks * percent.coerceIn(0, 100) / 100
        return mListStyle[position].isMustBuy || position - FIXED_ITEMS >= free
    }

    inner class StyleHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tv: TextView = view.findViewById(R.id.toStyleItemTv)
        private val imgLock: ImageView = view.findViewById(R.id.toStyleItemImgLock)

        fun bind(position: Int) {
            val style = mListStyle[position]
            when (position) {
                0 -> {
                    tv.text = "\u2298"
                    tv.setTextColor(Color.WHITE)
                    tv.setShadowLayer(0f, 0f, 0f, 0)
                }
                1 -> {
                    tv.text = "?"
                    tv.setTextColor(Color.WHITE)
                    tv.setShadowLayer(0f, 0f, 0f, 0)
                }
                else -> {
                    tv.text = "Aa"
                    tv.setTextColor(style.textColor)
                    tv.setShadowLayer(maxOf(style.strokeWidth, style.shadowDxDy, 0.1f), style.shadowDxDy,
                        style.shadowDxDy, if (style.strokeWidth > 0) style.strokeColor else style.shadowColor)
                }
            }
            itemView.alpha = if (position == positionSelected) 1f else 0.7f
            val locked = isLocked(position)
            imgLock.visibility = if (locked) View.VISIBLE else View.GONE
            itemView.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                if (isLocked(pos)) {
                    onClickLock(mListStyle[pos], pos)
                } else {
                    onClickStyle(pos, mListStyle[pos])
                }
            }
        }
    }

    companion object {
        /** The clear and random items ahead of the looks. */
        const val FIXED_ITEMS = 2
    }
}
