/*
 * Each timer tick advances a circular index into the adapter's filter banner bitmaps and shows
 * that bitmap in the filter image.
 */
package g3.magic.module.homescreen.adapter

import com.makeramen.roundedimageview.RoundedImageView
import g3.magic.module.homescreen.R
import java.util.TimerTask

class FilterBannerTimerTask(private val holder: MagicHomeRvAdapter.BannerHolder, private val adapter: MagicHomeRvAdapter) : TimerTask() {

    override fun run() {
        // Step to the next bitmap, wrapping around after the last one
        if (holder.mPositionFilter2 == adapter.mHomeDataBannerFilter2!!.listBitmap.size - 1) {
            holder.mPositionFilter2 = 0
        } else {
            holder.mPositionFilter2 += 1
        }

        val bitmap = adapter.mHomeDataBannerFilter2!!.listBitmap[holder.mPositionFilter2]
        // The lookup and bitmap choice happen on the timer thread, and only setImageBitmap is
        // queued through view.post.
        holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerFilter2ImgRoot)!!.let { view -> view.post { view.setImageBitmap(bitmap) } }
    }
}
