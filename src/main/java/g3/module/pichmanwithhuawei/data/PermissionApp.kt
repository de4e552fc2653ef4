/*
 * Checks the storage permissions in UtilView.PERMISSIONS and asks for missing ones with code 1001;
 * the hosting activity must forward its onRequestPermissionsResult here. A full grant reports
 * permissionSuccess(true) and a refusal that can be asked again reports false. A refusal that can
 * no longer be asked shows a yes/no dialog, whose answer is posted as a PermissionSetting event;
 * the dialog opens nothing itself. The methods use the activity passed to each call.
 */
package g3.module.pichmanwithhuawei.data

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import g3.module.pichmanwithhuawei.data.event.PermissionSetting
import g3.module.pichmanwithhuawei.util.UtilView
import g3.module.pichumanwithhuawei.R
import org.greenrobot.eventbus.EventBus

/**
 * Asks for the storage permissions the cut-out screen needs and reports the outcome to listener.
 * When the user has refused for good, a dialog offers the settings page; the answer goes out as a
 * PermissionSetting event.
 */
class PermissionApp(private val activity: Activity, private val listener: PermissionListener) {

    companion object {
        const val REQUEST_PERMISSION = 1001
    }

    fun requestPermission(activity: Activity) {
        // If everything is already granted, success is reported at once and no request is made.
        if (hasPermissions(activity, *UtilView.PERMISSIONS)) {
            listener.permissionSuccess(true)
        } else {
            ActivityCompat.requestPermissions(activity, UtilView.PERMISSIONS, REQUEST_PERMISSION)
        }
    }

    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        // With no permissions passed, all() is true.
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
        activity: Activity
    ) {
        // Results for other request codes belong to other callers and are skipped.
        if (requestCode != REQUEST_PERMISSION) return
        // An empty result, as when the request is interrupted, does not count as a grant.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            listener.permissionSuccess(true)
            return
        }
        // Refused with "don't ask again": only the settings page can grant it now.
        val refusedForGood = permissions.filterIndexed { i, _ ->
            grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED
        }.any {
            !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }
        // With two permissions, one granted and one refused with "don't ask again", the dialog
        // shows. If the refused one can still be asked, the listener gets false instead.
        if (refusedForGood) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.message_permission_denied_remember)
                .setCancelable(false)
                .setPositiveButton(R.string.text_button_yes) { _, _ ->
                    EventBus.getDefault().post(PermissionSetting(true))
                }
                .setNegativeButton(R.string.text_button_no) { _, _ ->
                    EventBus.getDefault().post(PermissionSetting(false))
                }
                .show()
        } else {
            listener.permissionSuccess(false)
        }
    }

    /** Opens the app's page in the system settings. */
    fun gotoDetailSettings(activity: Activity) {
        // Targets the system settings page for this package, found by its package name.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

    interface PermissionListener {
        fun permissionSuccess(permissionSuccess: Boolean)
    }
}
