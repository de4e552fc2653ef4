package g3.module.home.utils

import android.app.Activity
import android.content.res.Resources
import android.media.MediaScannerConnection
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide

import java.io.File

/**
 * Helpers of the home module's screens: screen size, view sizing, image loading and photo files.
 */
class HomeUtils {

    fun getDisplayMetrics(): DisplayMetrics {
        return Resources.getSystem().displayMetrics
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

    /**
     * image is anything Glide loads: a drawable id, a path, a url.
     */
    fun setImage(imageView: ImageView, image: Any) {
        Glide.with(imageView).load(image).into(imageView)
    }

    /**
     * Deletes the file at once, then runs successCallback, or errorCallback when the file is not there or cannot
     * be deleted (as for another app's photo from Android Q on). The media store is not told: see scanMediaStore.
     */
    fun deleteFile(file: File, activity: Activity, successCallback: () -> Unit, errorCallback: () -> Unit) {
        if (file.exists() && file.delete()) {
            successCallback()
        } else {
            errorCallback()
        }
    }

    /**
     * Asks the media scanner to read the path again, so the gallery apps see added or deleted photos.
     */
    fun scanMediaStore(activity: Activity, path: String) {
        MediaScannerConnection.scanFile(activity, arrayOf(path), null, null)
    }
}
