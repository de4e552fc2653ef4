package g3.module.permissionutils.utils

import android.Manifest
import android.os.Build

object PermissionConstants {
    /** The permissions that reading and saving photos needs on this Android version. */
    fun getListPermissionsStorage(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
}
