/*
 * On each timer tick, plays two chained width animations on the blurred overlay image on the main
 * thread. The first narrows the image, and once it stops the second widens it again. Alpha stays
 * at 1, so only the custom progress callback changes the view, resizing it through its layout
 * params on every frame. Widths come from the adapter and the duration from the holder.
 */
package g3.magic.module.homescreen.adapter

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import g3.magic.module.homescreen.R
import java.util.TimerTask

class BgBlurBannerTimerTask(private val holder: MagicHomeRvAdapter.BannerHolder, private val adapter: MagicHomeRvAdapter) : TimerTask() {

    override fun run() {
        // TimerTask.run executes on the timer's background thread, so all view work is posted to
        // the main looper.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            // The alpha range of 1 to 1 only drives the animation clock, and the new animator
            // overwrites whatever an earlier tick stored in mBgBlurViewAnimatorImg1.
            holder.mBgBlurViewAnimatorImg1 = ViewAnimator.animate(holder.containerView?.findViewById<View>(R.id.homeItemBannerBgBlurImgAnim1))
                .alpha(1f, 1f)
                .onStart {
                    // If containerView is null or the id is not in it, the !! throws on the main
                    // thread; the same holds for every lookup below.
                    holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerBgBlurImgAnim1)!!.visibility = View.VISIBLE
                }
                .onStop {
                    // This starts only from the first animation's onStop, so within one tick the
                    // shrink and the regrow run one after the other.
                    holder.mBgBlurViewAnimatorImg2 = ViewAnimator.animate(holder.containerView?.findViewById<View>(R.id.homeItemBannerBgBlurImgAnim1))
                        .alpha(1f, 1f)
                        .onStart {
                            holder.containerView?.findViewById<ImageView>(R.id.homeItemBannerBgBlurImgAnim1)!!.visibility = View.VISIBLE
                        }
                        .onStop {

                        }
                        .custom({ view, progress ->
                            // Grow the width back, limited to the space beside the blurred part
                            val layoutWidth = (adapter.mWidthItemBanner * progress).toInt()
                            var margin = 0
                            // With mWidthItemBanner 1000, mWidthLeftBgBlur 200 and mWidthRight
                            // 100, progress 0.5 gives 500, 0.9 gives 900 capped to 800, and 0
                            // gives 0 raised to 100, so the width climbs from 100 to 800.
                            if (adapter.mWidthLeftBgBlur +  layoutWidth > adapter.mWidthItemBanner) {
                                margin = adapter.mWidthItemBanner - adapter.mWidthLeftBgBlur
                            } else {
                                margin = layoutWidth
                            }

                            if (margin < adapter.mWidthRight) {
                                margin = adapter.mWidthRight
                            }

                            holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerBgBlurImgAnim1)!!.layoutParams.width = margin
                            holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerBgBlurImgAnim1)!!.requestLayout()
                        }, 0f, 1f)
                        .duration(holder.mTimeAnimationDelay1000)
                        .start()
                }
                .custom({ view, progress ->
                    // Shrink the width, never below mWidthRight
                    val layoutWidth = adapter.mWidthItemBanner - (adapter.mWidthItemBanner * progress).toInt()
                    // Same numbers: progress 0 gives 1000 - 200 = 800, 0.5 gives 300, and from 0.8
                    // on the result is 0 or below and is floored to 100.
                    var margin: Int = (layoutWidth - adapter.mWidthLeftBgBlur)
                    if (margin < adapter.mWidthRight) {
                        margin = adapter.mWidthRight
                    }

                    holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerBgBlurImgAnim1)!!.layoutParams.width = margin
                    holder.containerView?.findViewById<RoundedImageView>(R.id.homeItemBannerBgBlurImgAnim1)!!.requestLayout()
                }, 0f, 1f)
                .duration(holder.mTimeAnimationDelay1000)
                .start()
        }
    }
}
