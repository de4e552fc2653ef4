package g3.module.libspiralmagic.apputils

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide

class SpiralUtils {
    /** Fades the view out, then hides it and restores its alpha. */
    fun fadeOutView(view: View) {
        view.animate().alpha(0f).setDuration(200).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
        }.start()
    }

    fun setImage(image: ImageView, url: String?) {
        Glide.with(image.context).load(url).into(image)
    }
}
