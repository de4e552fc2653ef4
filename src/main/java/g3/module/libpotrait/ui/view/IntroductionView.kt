package g3.module.libpotrait.ui.view

import android.content.Context
import android.view.View
import g3.module.libpotrait.utils.UtilsPortrait

/**
 * The two-step introduction of the ratio tab: first the drag hint, then (Next) the zoom hint;
 * Start closes it and marks it seen, so UtilsPortrait.isStart is true from then on.
 */
class IntroductionView(private val context: Context) {

    fun createIntroductionView(
        rlIntroduction: View?,
        rlTouchIntro: View?,
        rlZoomTouch: View?,
        btnStart: View?,
        btnNext: View?
    ) {
        rlTouchIntro?.visibility = View.VISIBLE
        btnNext?.visibility = View.VISIBLE
        rlZoomTouch?.visibility = View.GONE
        btnStart?.visibility = View.GONE
        btnNext?.setOnClickListener {
            rlTouchIntro?.visibility = View.GONE
            btnNext.visibility = View.GONE
            rlZoomTouch?.visibility = View.VISIBLE
            btnStart?.visibility = View.VISIBLE
        }
        btnStart?.setOnClickListener {
            UtilsPortrait.setStart(context)
            rlIntroduction?.visibility = View.GONE
        }
        // A tap on the dimmed area does not reach the portrait underneath.
        rlIntroduction?.setOnClickListener { }
    }
}
