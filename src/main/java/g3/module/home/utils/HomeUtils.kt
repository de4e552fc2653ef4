package g3.module.home.utils

import android.app.Activity
import android.content.res.Resources
import android.media.MediaScannerConnection
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide

import java.io.File

/**
 * File, media and view helpers of the home screens (gallery, settings, more tools).
 */
class HomeUtils {

    /**
     * The screen's metrics; widths are in pixels.
     */
    fun getDisplayMetrics(): DisplayMetrics {
        return Resources.getSystem().displayMetrics
    }

    /**
     * Sets the view's size in pixels.
     */
    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        val params = view.layoutParams
        if (params == null) {
            view.layoutParams = ViewGroup.LayoutParams(width, height)
        } else {
            params.width = width
            params.height = height
            view.layoutParams = params
        }
    }

    /**
     * image is anything Glide loads: a drawable id, a path, a url.
     */
    fun setImage(imageView: ImageView, image: Any) {
        Glide.with(imageView).load(image).into(imageView)
    }

    /**
     * Deletes the photo file and its MediaStore row. successCallback runs when the file is gone,
     * errorCallback when it could not be deleted.
     */
    fun deleteFile(
        file: File,
        activity: Activity,
        successCallback: () -> Unit,
        errorCallback: () -> Unit
    ) {
        val deleted = file.delete() || !file.exists()
        if (deleted) {
            try {
                activity.contentResolver.delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?",
                    arrayOf(file.absolutePath)
                )
            } catch (e: Exception) {
                // The file is gone; a MediaStore row left behind is dropped at the next scan.
            }
            successCallback()
        } else {
            errorCallback()
        }
    }

    /**
     * Asks the media scanner to bring the MediaStore up to date with the folder.
     */
    fun scanMediaStore(activity: Activity, path: String) {
        MediaScannerConnection.scanFile(activity, arrayOf(path), null, null)
    }
}
