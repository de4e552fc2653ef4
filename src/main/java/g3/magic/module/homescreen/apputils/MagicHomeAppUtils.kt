package g3.magic.module.homescreen.apputils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.util.Locale

/**
 * Helpers of the home feed: screen size, dp, the user's language, view sizing, image loading and toasts.
 */
class MagicHomeAppUtils {
    companion object {

        val displayMetrics: DisplayMetrics
            get() = Resources.getSystem().displayMetrics

        fun dpToPx(dp: Float, context: Context): Float {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
        }

        // The feed has texts and images in English (the default), Vietnamese, Hindi and German.
        fun isLocaleEn(): Boolean = isLanguage("en")

        fun isLocaleVn(): Boolean = isLanguage("vi")

        fun isLocaleHi(): Boolean = isLanguage("hi")

        fun isLocaleDe(): Boolean = isLanguage("de")

        private fun isLanguage(language: String): Boolean {
            return Locale.getDefault().language == language
        }

        /**
         * The view must already have layout params, i.e. be inflated into a parent.
         */
        fun resizeViewByPixel(view: View, width: Int, height: Int) {
            val params = view.layoutParams
            params.width = width
            params.height = height
            view.layoutParams = params
        }

        fun resizeViewWidthByPixel(view: View, width: Int) {
            val params = view.layoutParams
            params.width = width
            view.layoutParams = params
        }

        /**
         * Loads the image at url into the view, decoded at width x height.
         */
        fun setImage(imageView: ImageView, url: String, width: Int, height: Int) {
            Glide.with(imageView)
                .load(url)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
        }

        fun showToast(activity: Activity, idString: Int) {
            Toast.makeText(activity, activity.getString(idString), Toast.LENGTH_SHORT).show()
        }
    }
}
