package g3.module.pichmanwithhuawei.data

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Saves the cut-out as a PNG (transparency kept) in the app's cache and closes the screen with
 * RESULT_OK and the file's path under "path"; on a write error the screen closes with
 * RESULT_CANCELED. Runs the write on the calling thread.
 */
class SaveDrawingTask(private val activity: Activity) {

    fun execute(bitmap: Bitmap) {
        val result = try {
            val file = File(activity.cacheDir, "cut_" + System.currentTimeMillis() + ".png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
        activity.runOnUiThread {
            if (result != null) {
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("path", result))
            } else {
                activity.setResult(Activity.RESULT_CANCELED)
            }
            activity.finish()
        }
    }
}
