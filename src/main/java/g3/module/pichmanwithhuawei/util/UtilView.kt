/*
 * Small helpers for the cut-out screen: the storage permissions listed for it, a file path turned
 * into a file Uri, and a short toast message.
 */
package g3.module.pichmanwithhuawei.util

import android.Manifest
import android.content.Context
import android.net.Uri
import android.widget.Toast
import java.io.File

object UtilView {
    /** What the cut-out screen needs to read the photo. */
    val PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    fun convertPathToUri(path: String): Uri = Uri.fromFile(File(path))

    fun toast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
