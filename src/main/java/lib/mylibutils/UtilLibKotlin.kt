package lib.mylibutils

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * File and thread helpers.
 */
object UtilLibKotlin {
    private val handler = Handler(Looper.getMainLooper())

    /** Runs the work on the main thread, after what is already queued there. */
    @JvmStatic
    fun handlerDoWork(iHandler: UtiLibThreadKotlin.IHandler) {
        handler.post { iHandler.onWork() }
    }

    /** Path of the file name in the app's internal files folder. */
    @JvmStatic
    fun getPathFile(context: Context, name: String): String = File(context.filesDir, name).absolutePath

    /**
     * Writes the bitmap to name in the app's internal files folder, as PNG when the name ends in
     * .png and as JPEG otherwise. With isOverride false an existing file is kept and its path
     * returned. Returns the path, or "" when the write failed.
     */
    @JvmStatic
    fun saveToInternalStorage(context: Context, bitmap: Bitmap, name: String, isOverride: Boolean): String {
        val file = File(context.filesDir, name)
        if (file.exists()) {
            if (!isOverride) return file.absolutePath
            file.delete()
        }
        val format = if (name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        return try {
            FileOutputStream(file).use { out ->
                if (bitmap.compress(format, 100, out)) file.absolutePath else ""
            }
        } catch (e: IOException) {
            MyLog.e("UtilLibKotlin", "saveToInternalStorage $name: ${e.message}")
            ""
        }
    }

    /** Fades the view out over duration ms, hides it, then calls the listener. */
    @JvmStatic
    fun hideViewWithAnimationAlpha(view: View?, duration: Int, onContinueListener: OnContinueListener) {
        if (view == null) {
            onContinueListener.onContinueListener()
            return
        }
        view.animate().alpha(0f).setDuration(duration.toLong()).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
            onContinueListener.onContinueListener()
        }.start()
    }
}
