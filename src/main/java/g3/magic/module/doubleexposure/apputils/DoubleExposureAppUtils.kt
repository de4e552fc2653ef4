/*
 * Small view and UI helpers, all reached through the companion object. They resize views in
 * pixels, convert dp to px, fade views in or out with ViewAnimator, set margins and show a short
 * toast from a string resource.
 */
package g3.magic.module.doubleexposure.apputils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.github.florent37.viewanimator.ViewAnimator

class DoubleExposureAppUtils {

    companion object {
        /**
         * Reads the system Resources rather than an app Context, so it reflects the device display
         * and not any per-context configuration.
         */
        val displayMetrics: DisplayMetrics
            get() = Resources.getSystem().displayMetrics

        /**
         * Writes straight into the existing layoutParams without calling requestLayout, so the new
         * size applies on the next layout pass; the view must already have layout params.
         */
        fun resizeViewByPixel(view: View, width: Int, height: Int) {
            view.layoutParams.width = width
            view.layoutParams.height = height
        }

        fun resizeViewWidthByPixel(view: View, width: Int) {
            view.layoutParams.width = width
        }

        fun resizeViewHeightByPixel(view: View, height: Int) {
            view.layoutParams.height = height
        }

        /**
         * Converts dp to px by scaling with the screen density, so 16dp on a density of 2.0 gives
         * 32px.
         */
        fun dpToPx(dp: Float, context: Context): Float {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
        }

        fun fadeInView(v: View) {
            // Visibility is set to VISIBLE when the animation starts, so a view that was GONE
            // appears while its alpha rises from 0 over 500 ms.
            ViewAnimator.animate(v).alpha(0F, 1F).duration(500)
                    .onStart { v.visibility = View.VISIBLE }
                    .start()
        }

        fun fadeOutView(v: View) {
            // The view is set to GONE only after the fade ends, so it stays visible while fading
            // and then stops taking up layout space.
            ViewAnimator.animate(v).alpha(1F, 0F).duration(500)
                    .onStop { v.visibility = View.GONE }
                    .start()
        }


        fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
            // Views whose params do not support margins are left unchanged; requestLayout makes
            // the new margins take effect.
            if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                val p = view.layoutParams as ViewGroup.MarginLayoutParams
                p.setMargins(left, top, right, bottom)
                view.requestLayout()
            }
        }

        fun showToast(mAct: Activity, idMsg: Int) {

            Toast.makeText(mAct, mAct.resources.getString(idMsg), Toast.LENGTH_SHORT).show()
        }
    }

}
