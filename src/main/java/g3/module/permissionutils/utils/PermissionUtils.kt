package g3.module.permissionutils.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

private const val PREF_PERMISSION = "permission_utils"

/**
 * Asks for permissions, or tells the listener why it cannot: all granted already; denied before
 * (explain, then ask again); or denied for good (only the app settings can grant them). The
 * answer to a request arrives in onRequestPermissionsResult; hand it to
 * handleOnRequestPermissionResult.
 */
fun Activity.requestPermissionsActivity(
    permissions: Array<String>,
    requestCode: Int,
    listener: RequestPermissionListener
) {
    val denied = permissions.filter {
        ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
    }
    when {
        denied.isEmpty() -> listener.onPermissionGranted()
        denied.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) } ->
            listener.onPermissionRationaleShouldBeShown { askPermissions(permissions, requestCode) }
        denied.all { wasAsked(it) } ->
            listener.onPermissionPermanentlyDenied { openAppSettings() }
        else -> askPermissions(permissions, requestCode)
    }
}

/**
 * Reads the answer to the request made with expectedCode; answers to other requests are ignored.
 */
fun Activity.handleOnRequestPermissionResult(
    expectedCode: Int,
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray,
    listener: PermissionResultListener
) {
    if (expectedCode != requestCode || grantResults.isEmpty()) return
    val denied = permissions.filterIndexed { index, _ ->
        grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED
    }
    when {
        grantResults.isNotEmpty() && denied.isEmpty() -> listener.onPermissionGranted()
        denied.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) } ->
            listener.onPermissionRationaleShouldBeShown()
        else -> listener.onPermissionPermanentlyDenied()
    }
}

private fun Activity.askPermissions(permissions: Array<String>, requestCode: Int) {
    val editor = getSharedPreferences(PREF_PERMISSION, Context.MODE_PRIVATE).edit()
    permissions.forEach { editor.putBoolean(it, true) }
    editor.apply()
    ActivityCompat.requestPermissions(this, permissions, requestCode)
}

private fun Activity.wasAsked(permission: String): Boolean =
    getSharedPreferences(PREF_PERMISSION, Context.MODE_PRIVATE).getBoolean(permission, false)

private fun Activity.openAppSettings() {
    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
}
