/*
 * Checks and requests one runtime permission for an activity; the user's answer comes back through
 * the activity's permission-result callback, tagged with requestCode.
 */
package g3.module.effect

import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object AppUtilsEffects {

    fun isPermissionAllow(activity: Activity, permissionName: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permissionName) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission(activity: Activity, permissionName: String, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(permissionName), requestCode)
    }
}
