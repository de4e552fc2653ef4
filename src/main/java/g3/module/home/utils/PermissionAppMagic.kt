package g3.module.home.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Asks for the permissions the home screen's tools need (camera and storage). onGranted runs when a request
 * comes back with all of them granted; a refusal runs nothing.
 *
 * The request is registered straight on the activity's result registry, so it can be made after the activity
 * has started (HomeActivity builds this after its splash delay).
 */
class PermissionAppMagic(activity: ComponentActivity, private val onGranted: () -> Unit) {

    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val launcher: ActivityResultLauncher<Array<String>> =
        activity.activityResultRegistry.register(
            KEY_REQUEST,
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            if (result.isNotEmpty() && result.values.all { it }) {
                onGranted()
            }
        }

    /**
     * With everything already granted there is nothing to ask, and nothing runs.
     */
    fun requestPermission(activity: Activity) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isNotEmpty()) {
            launcher.launch(missing.toTypedArray())
        }
    }

    companion object {
        private const val KEY_REQUEST = "PermissionAppMagic"
    }
}
