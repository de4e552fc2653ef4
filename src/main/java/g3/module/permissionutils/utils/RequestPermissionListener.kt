package g3.module.permissionutils.utils

/**
 * State of the permissions before a request: granted already, worth explaining first (the
 * function asks again), or denied for good (the function opens the app settings).
 */
interface RequestPermissionListener {
    fun onPermissionGranted()

    fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit)

    fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit)
}
