package g3.module.permissionutils.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * The dialogs shown around a permission request.
 */
object PermissionAppUtils {
    /** Explains why the permission is needed; "Allow" asks again. */
    fun showDialogAllow(activity: Activity, onAllow: () -> Unit, onCancel: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("Permission needed")
            .setMessage("The app needs access to your photos to open and save them.")
            .setPositiveButton("Allow") { _, _ -> onAllow() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .setCancelable(false)
            .show()
    }

    /** The permission was denied for good; "Settings" opens the app settings. */
    fun showDialogDenied(activity: Activity, onSetting: () -> Unit, onCancel: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("Permission denied")
            .setMessage("Access to your photos is turned off. You can turn it on in the app settings.")
            .setPositiveButton("Settings") { _, _ -> onSetting() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .setCancelable(false)
            .show()
    }
}
