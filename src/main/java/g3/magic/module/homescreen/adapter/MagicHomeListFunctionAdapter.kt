/*
 * A RecyclerView adapter that shows one card per MagicHomeDataListFunction. Items whose
 * functionParent is COLLAGE or STORY use the collage dimensions, and all others use the standard
 * ones. Binding sizes the views, sets the title, switches the name label on or off, and wires a
 * touch-animated click that passes the position to onClickItem. Image loading follows the view's
 * window state: the image loads through MagicHomeAppUtils.setImage when a holder attaches and is
 * cleared from Glide when it detaches. The load uses the item stored on the holder during binding.
 */
package g3.magic.module.homescreen.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.magic.module.homescreen.R
import g3.magic.module.homescreen.apputils.MagicHomeAppUtils
import g3.magic.module.homescreen.entities.MagicHomeDataListFunction
import g3.magic.module.homescreen.entities.MagicHomePropertyListPhoto
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import kotlinx.android.extensions.LayoutContainer

class MagicHomeListFunctionAdapter (
    private val mListData: ArrayList<MagicHomeDataListFunction>,
    private val mWidthItem: Int,
    private val mHeightItem: Int,
    private val mWidthItemCollage: Int,
    private val mHeightItemCollage: Int,
    listPhoto: ArrayList<MagicHomePropertyListPhoto>,
    var onClickItem: ((Int) -> Unit)) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listPhoto : ArrayList<MagicHomePropertyListPhoto> = listPhoto

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return FilterHolder(layoutInflater.inflate(R.layout.home_layout_item_list_demo, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FilterHolder -> holder.container(mListData[position],position)
        }
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    /**
     * Clearing on detach cancels or releases the Glide request for cards scrolled off screen.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        when (holder) {
            is FilterHolder -> {
                val itemFunctionImg = holder.itemView.findViewById<ImageView>(R.id.homeItemListLayoutDemoImg)
                Glide.with(holder.itemView.context).clear(itemFunctionImg)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder) {
            is FilterHolder -> {
                val itemFunctionImg = holder.itemView.findViewById<ImageView>(R.id.homeItemListLayoutDemoImg)
                // The holder stores this item during binding. It is null before the first bind,
                // and then no image loads.
                val item =  holder.homeDataListFunction
                if (item != null) {
                    // This uses the same COLLAGE/STORY test as container, so the image request
                    // matches the card size set there.
                    if(item.functionParent.equals("COLLAGE") || item.functionParent.equals("STORY")){
                        MagicHomeAppUtils.setImage(itemFunctionImg,item.linkList, mWidthItemCollage, mHeightItemCollage)
                    }else{
                        MagicHomeAppUtils.setImage(itemFunctionImg,item.linkList, mWidthItem, mHeightItem)
                    }
                }
            }
        }
    }

    /**
     * Uses an exact, case-sensitive string match.
     */
    fun checkCollageStory(parent:String):Boolean{
        return parent.equals("STORY") || parent.equals("COLLAGE")
    }
    /**
     * Only SKY and BACKGROUND_CHANGER items show the name label.
     */
    fun checkSkyBackGround(parent:String):Boolean{
        return parent.equals("SKY") || parent.equals("BACKGROUND_CHANGER")
    }

    inner class FilterHolder( itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        /**
         * Stores the bound item so onViewAttachedToWindow can load its image.
         */
        var homeDataListFunction : MagicHomeDataListFunction? = null
        override val containerView: View
            get() = itemView

        fun container(data: MagicHomeDataListFunction, position:Int) {
            homeDataListFunction = data
            val itemRootImg : View
            val itemRootItem : View
            val itemFunctionTitle: TextView
            // Collage and story cards always hide the name label.
            if(checkCollageStory(data.functionParent)){
                itemRootItem = containerView.findViewById<View>(R.id.homeItemListLayoutDemoRoot)
                MagicHomeAppUtils.resizeViewWidthByPixel(itemRootItem, mWidthItemCollage)

                itemRootImg = containerView.findViewById(R.id.homeItemListLayoutImgRoot)
                MagicHomeAppUtils.resizeViewByPixel(itemRootImg, mWidthItemCollage, mHeightItemCollage)

                containerView.findViewById<RelativeLayout>(R.id.homeItemListLayoutDemoName).visibility = View.GONE
            }else{
                itemRootItem = containerView.findViewById<View>(R.id.homeItemListLayoutDemoRoot)
                MagicHomeAppUtils.resizeViewWidthByPixel(itemRootItem, mWidthItem)

                itemRootImg = containerView.findViewById(R.id.homeItemListLayoutImgRoot)
                MagicHomeAppUtils.resizeViewByPixel(itemRootImg, mWidthItem, mHeightItem)

                // Visibility is set in both branches because holders are reused. Otherwise a
                // reused view would keep the previous item's label state.
                if(checkSkyBackGround(data.functionParent)){
                    containerView.findViewById<RelativeLayout>(R.id.homeItemListLayoutDemoName).visibility = View.VISIBLE
                }else{
                    containerView.findViewById<RelativeLayout>(R.id.homeItemListLayoutDemoName).visibility = View.GONE
                }
            }

            itemFunctionTitle = containerView.findViewById(R.id.homeItemListLayoutDemoTv)
            itemFunctionTitle.text = data.titleFunction

            //set onclick item
            LibClickAnimUtils.setOnCustomTouchViewAlphaNotOther(itemView, object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // Reports the position captured at bind time, not one looked up when the click
                    // happens.
                    onClickItem.invoke(position)
                }
            })
        }
    }

}
