/*
 * Each timer tick moves a circular index over the adapter's hair banner bitmaps and posts the
 * matching bitmap to the hair image on the main thread.
 */
package g3.magic.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import com.makeramen.roundedimageview.RoundedImageView
import g3.magic.module.homescreen.R
import java.util.TimerTask

class HairBannerTimerTask(private val holder: MagicHomeRvAdapter.BannerHolder, private val adapter: MagicHomeRvAdapter) : TimerTask() {

    override fun run() {
        // Step to the next bitmap, wrapping around after the last one
        if (holder.mPositionHair == adapter.mHomeDataBannerHair!!.listBitmap.size - 1) {
            holder.mPositionHair = 0
        } else {
            holder.mPositionHair += 1
        }

        // A local copy makes the posted block show this tick's index even if a later tick changes
        // mPositionHair first, while the list itself is read when the block runs.
        val position = holder.mPositionHair
        Handler(Looper.getMainLooper()).post {
            holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerHairImgRoot)!!.setImageBitmap(adapter.mHomeDataBannerHair!!.listBitmap[position])
        }
    }
}
