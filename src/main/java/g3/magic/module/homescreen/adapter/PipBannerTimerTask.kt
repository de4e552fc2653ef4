/*
 * Each timer tick advances a wrapping index over the adapter's pip banner bitmaps and posts the
 * chosen bitmap to the pip image on the main thread.
 */
package g3.magic.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import com.makeramen.roundedimageview.RoundedImageView
import g3.magic.module.homescreen.R
import java.util.TimerTask

class PipBannerTimerTask(private val holder: MagicHomeRvAdapter.BannerHolder, private val adapter: MagicHomeRvAdapter) : TimerTask() {

    override fun run() {
        // Step to the next bitmap, wrapping around after the last one
        if (holder.mPositionPip2 == adapter.mHomeDataBannerPip2!!.listBitmap.size - 1) {
            holder.mPositionPip2 = 0
        } else {
            holder.mPositionPip2 += 1
        }

        // The index is captured before posting, so a later tick cannot shift which bitmap this
        // post shows, while the list is read when the block runs.
        val position = holder.mPositionPip2
        Handler(Looper.getMainLooper()).post {
            holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerPip2ImgRoot)!!.setImageBitmap(adapter.mHomeDataBannerPip2!!.listBitmap[position])
        }
    }
}
