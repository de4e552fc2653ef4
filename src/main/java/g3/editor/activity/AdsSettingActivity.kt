/*
 * Shows a native ad sized by screen height, then waits for the rate and finish events of
 * RateOpenActivity. A rate event asks for confirmation through DialogConfirmSure and then calls
 * UtilLib's showDetailApp with this package name. A finish event shows an interstitial and, from
 * its callback, opens MenuActivity and closes this screen. onCreate must create the dialog before
 * initListener registers the listener, because the rate callback dereferences it with !!. Back
 * presses are ignored, so these callbacks are the only way forward.
 */
package g3.editor.activity

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.LinearLayout

import g3.editor.R
import g3.editor.dialog.DialogConfirmSure
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.movepic.module.openapp.activity.RateOpenActivity
import g3.movepic.module.openapp.appinterface.OnOpenRateListener

import lib.mylibutils.OnContinueListener

import mylibsutil.util.UtilLib

class AdsSettingActivity : RateOpenActivity(){

    /**
     * Null until onCreate runs. Only the rate callback reads it.
     */
    var dialogConfirmSure: DialogConfirmSure? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dialogConfirmSure = DialogConfirmSure(this)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Heights above 1920 pixels get nativeLager: a 2340-pixel screen takes this branch, while
        // exactly 1920 falls through to native180.
        if(displayMetrics.heightPixels > 1920){
            InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.llAdsRate),
                InstanceConnectLibWithAds.nativeLager
            )
        }else{
            InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.llAdsRate),
                InstanceConnectLibWithAds.native180
            )
        }
        initListener()
    }

    private fun initListener() {
        // DATA tùy chỉnh
        val nameDeveloper = resources.getString(R.string.name_developer)
        val idDeveloper = resources.getString(R.string.id_page_developer)
        val emailDeveloper = resources.getString(R.string.email_developer)

        this.setOnRateListener(object : OnOpenRateListener{
            override fun onRate() {
                dialogConfirmSure!!.show(object : OnContinueListener{
                    override fun onContinueListener() {
                        UtilLib.getInstance().showDetailApp(this@AdsSettingActivity, packageName)
                    }
                })
            }
            override fun onFeedback(message: String) {

            }
            override fun onFinish() {
                nextMenuActivity(false)
            }

        })
    }

    /**
     * The intent is built inside the showInterstitial callback, so MenuActivity opens and this
     * screen finishes only when that callback runs. The only caller passes false.
     */
    private fun nextMenuActivity(isShowFullDialogMyAds: Boolean) {
        InstanceConnectLibWithAds.showInterstitial {
            val intent = Intent(this, MenuActivity::class.java)
            intent.putExtra("IS_SHOW_FULL_DIALOG_MY_ADS", isShowFullDialogMyAds)
            startActivity(intent)
            finish()
        }

    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

}
