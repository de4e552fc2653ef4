package g3.editor.utils.photoeditor

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Writes the editor's pictures: working copies in the app's own folder, finished photos in the
 * shared Pictures folder. Paths are reported on the main thread.
 */
class FileUtilsEditor(private val activity: Activity, private val onSaved: (String) -> Unit) {

    /** Saves a working copy of the bitmap and reports its path to the constructor's callback. */
    fun saveFileMain(bitmap: Bitmap) {
        val path = saveInternal(bitmap)
        if (path.isNotEmpty()) {
            activity.runOnUiThread { onSaved(path) }
        }
    }

    /** Saves the bitmap as a JPEG in the app's own folder; returns its path, or "" on failure. */
    fun saveInternal(bitmap: Bitmap): String {
        val folder = File(activity.filesDir, FOLDER_INTERNAL)
        folder.mkdirs()
        val file = File(folder, "photo_" + System.currentTimeMillis() + ".jpg")
        return if (writeFile(bitmap, file, Bitmap.CompressFormat.JPEG)) file.absolutePath else ""
    }

    /**
     * Saves the bitmap as name + extension in Pictures/folder, through the media store from
     * Android 10, and reports the file's path to onDone.
     */
    fun saveExternal(
        bitmap: Bitmap,
        name: String,
        extension: String,
        mimeType: String,
        folder: String,
        onDone: (String) -> Unit
    ) {
        val format = if (mimeType.endsWith("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder)
        val file = File(dir, name + extension)
        var path = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name + extension)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folder)
            }
            val resolver = activity.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (uri != null) {
                try {
                    if (resolver.openOutputStream(uri)?.use { compress(bitmap, format, it) } == true) {
                        path = dataPath(uri, file.absolutePath)
                    }
                } catch (e: IOException) {
                    Log.e(TAG, "saveExternal $uri: ${e.message}")
                }
            }
        }
        // Before Android 10, or where the media store did not take the picture, it is written
        // at the path itself.
        if (path.isEmpty()) {
            dir.mkdirs()
            if (!writeFile(bitmap, file, format)) return
            path = file.absolutePath
        }
        activity.runOnUiThread { onDone(path) }
    }

    private fun dataPath(uri: Uri, fallback: String): String =
        activity.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: fallback

    private fun writeFile(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat): Boolean =
        try {
            FileOutputStream(file).use { compress(bitmap, format, it) }
        } catch (e: IOException) {
            Log.e(TAG, "write ${file.path}: ${e.message}")
            false
        }

    private fun compress(bitmap: Bitmap, format: Bitmap.CompressFormat, out: OutputStream): Boolean =
        bitmap.compress(format, 100, out)

    companion object {
        private const val TAG = "FileUtilsEditor"
        private const val FOLDER_INTERNAL = "editor"
    }
}
