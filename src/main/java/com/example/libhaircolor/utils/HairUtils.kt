package com.example.libhaircolor.utils

import contentserver.ContentHost

import com.orhanobut.hawk.Hawk

/**
 * The hair module's settings: the data folder of the catalogue and the unlock state.
 */
object HairUtils {
    // The app's VIP flag (InApp.KEY_SAVE_VIP in Hawk).
    private const val KEY_SAVE_VIP = "KEY_SAVE_VIP"

    var urlFrame: String = ""
    var unLockAds: Boolean = false

    fun isPremium(): Boolean = Hawk.isBuilt() && Hawk.get(KEY_SAVE_VIP, false)

    fun isUnLockAds(): Boolean = unLockAds

    /**
     * The catalogue's address for the data folder, under the content base (the "content.base"
     * setting; the storage's own address when unset).
     */
    fun urlData(): String = ContentHost.base() +
            "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/API%2F" +
            urlFrame + "%2Fhair.json?alt=media"
}
