/*
 * Runs a two-stage width animation on the banner's sky image whenever the timer fires. The first
 * animation narrows the image from the banner width minus the left blur area down to a floor of
 * mWidthRight. When it stops, it starts a second animation that widens the image again, capped so
 * that the image plus the left blur never exceeds the banner width. Both animator handles are
 * stored on the holder.
 */
package g3.magic.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import android.view.View
import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import g3.magic.module.homescreen.R
import java.util.TimerTask

class SkyBannerTimerTask(private val holder: MagicHomeRvAdapter.BannerHolder,private val adapter: MagicHomeRvAdapter) : TimerTask() {
    override fun run() {
        // Timer tasks run off the UI thread, so the view work is posted to the main looper.
        Handler(Looper.getMainLooper()).post {
            // First pass shrinks the sky image, the second one widens it again
            holder.mSkyViewAnimatorImg1 = ViewAnimator.animate(holder.containerView?.findViewById<View>(R.id.homeItemBannerSky2))
                .alpha(1f,1f)
                .onStart {
                    holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerSky2)!!.visibility = View.VISIBLE
                }
                .onStop {
                    holder.mSkyViewAnimatorImg2 = ViewAnimator.animate(holder.containerView?.findViewById<View>(R.id.homeItemBannerSky2))
                        .alpha(1f, 1f)
                        .onStart {
                            holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerSky2)!!.visibility = View.VISIBLE
                        }
                        .onStop {

                        }
                        .custom({ _, value ->
                            var speed = (adapter.mWidthItemBanner * value).toInt()
                            // With a banner width of 1000 and a blur of 200, value 0.9 gives 900,
                            // which is clamped to 800.
                            if (speed+adapter.mWidthLeftBgBlur>adapter.mWidthItemBanner){
                                speed = (adapter.mWidthItemBanner - adapter.mWidthLeftBgBlur)
                            }
                            // This floor also keeps early frames, which are near value 0, from
                            // collapsing the image below mWidthRight.
                            if (speed<adapter.mWidthRight) {
                                speed = adapter.mWidthRight
                            }
                            (holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerSky2))?.layoutParams!!.width = speed
                            holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerSky2)!!.requestLayout()
                        }, 0f, 1f)
                        .duration(holder.mTimeAnimationDelay1000)
                        .start()
                }
                .custom({ _, value ->
                    var speed = adapter.mWidthItemBanner-(adapter.mWidthItemBanner * value).toInt()  - adapter.mWidthLeftBgBlur
                    // At value 1 the raw width is minus mWidthLeftBgBlur, so this floor sets where
                    // the shrink stage ends.
                    if (speed<adapter.mWidthRight) {
                        speed = adapter.mWidthRight
                    }
                    (holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerSky2))?.layoutParams!!.width = speed
                    // Setting layoutParams width alone does not resize the view; requestLayout
                    // applies it.
                    holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerSky2)!!.requestLayout()
                }, 0f, 1f)
                .duration(holder.mTimeAnimationDelay1000)
                .start()
        }
    }
}
