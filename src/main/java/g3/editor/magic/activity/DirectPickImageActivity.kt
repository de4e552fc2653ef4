/*
 * Extends the image picker with a native ad in mgLayoutAds and hides ads for VIP users. VipUtils
 * is created in onCreate with checkShowAdsPayPremium as its callback. The same check runs again in
 * onResume, so VIP status is rechecked each time the screen returns to the front.
 */
package g3.editor.magic.activity

import android.os.Bundle
import g3.editor.R
import g3.editor.magic.vip.InApp
import g3.editor.magic.vip.VipUtils
import g3.module.pickimage.activity.PickImageActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

class DirectPickImageActivity :  PickImageActivity(){
    private var vipUtils: VipUtils? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceConnectLibWithAds.loadAdsNative(findViewById(R.id.mgLayoutAds), InstanceConnectLibWithAds.native180)
        initVip()
    }

    private fun initVip() {
        vipUtils = VipUtils(this) { checkShowAdsPayPremium() }
        vipUtils!!.creative(null)
    }
    private fun checkShowAdsPayPremium() {
        if (InApp.isVip()) {
            hideAds()
        }
    }

    override fun onResume() {
        super.onResume()
        checkShowAdsPayPremium()
    }
}
