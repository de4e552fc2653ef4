/*
 * Deletes the file at a path, returning 1 on success and -1 if it is missing or undeletable.
 */
package g3.editor.utils.photoeditor

import java.io.File

object FileUpdate {
    @JvmStatic
    fun deleteFile(path: String): Int {
        val deleteFile = File(path)
        if (!deleteFile.exists() || !deleteFile.delete()) {
            return -1
        }
        return 1
    }
}
