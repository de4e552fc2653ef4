package g3.module.permissionutils.utils

/**
 * Outcome of a permission request, as read in onRequestPermissionsResult.
 */
interface PermissionResultListener {
    fun onPermissionGranted()

    /** Denied, and the system would still show the request again. */
    fun onPermissionRationaleShouldBeShown()

    /** Denied for good ("don't ask again"): only the app settings can grant it now. */
    fun onPermissionPermanentlyDenied()
}
