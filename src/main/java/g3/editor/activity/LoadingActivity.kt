/*
 * Startup screen that closes at once with a toast when there is no network. Otherwise it
 * configures AdsManager with AdMob and Facebook IDs read from string resources, asks
 * ControlMoreApp to update its list, and requests a remote ads-control JSON. That JSON is handed
 * to AdsManager, and any Facebook IDs in it overwrite the resource values before a native ad
 * loads. Without waiting for that request, onCreate moves on to AdsSettingActivity or MenuActivity
 * depending on two UtilViewOpenApp flags. The facebookID field is shared between onCreate and the
 * response callback.
 */
package g3.editor.activity

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.google.gson.Gson

import g3.editor.AppConst
import g3.editor.ControlMoreApp
import g3.editor.R
import g3.moduleadsmanager.AdMobID
import g3.moduleadsmanager.AdsControl
import g3.moduleadsmanager.AdsManager
import g3.moduleadsmanager.FacebookID
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.movepic.module.openapp.utils.UtilViewOpenApp

import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener

import mylibsutil.util.SCREEN
import mylibsutil.util.UtilActivity
import mylibsutil.util.UtilLib

class LoadingActivity : AppCompatActivity() {

    /**
     * Created in onCreate before requestControlAds starts and later updated by the ads-control
     * response, so the !! uses in that callback depend on this order.
     */
    private var facebookID: FacebookID? = null
    private var emailDeveloper: String = ""
    private var imgTopFear: ImageView? = null

    private var llAds: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a connection the screen closes immediately. Returning here skips all ad and view
        // setup for the finishing activity.
        if(!UtilLib.getInstance().haveNetworkConnection(this)){
            Toast.makeText(this, R.string.message_network_not_available, Toast.LENGTH_LONG).show();
            finish()
            return
        }

        UtilActivity.requestFullScreen(this);

        ButterKnife.bind(this)

        emailDeveloper = resources.getString(R.string.email_developer)
        llAds = findViewById(R.id.mpOpenAppLayoutAds)

        val admobID = AdMobID()
        admobID.setAppID(resources.getString(R.string.admob_app_id))
        admobID.setIdNative(resources.getString(R.string.admob_native))
        admobID.setIdVideo(resources.getString(R.string.admob_id_video))
        admobID.setIdBanner(resources.getString(R.string.admob_id_banner))
        admobID.setIdInterstitial(resources.getString(R.string.admob_id_interstitial))
        admobID.setIdAppOpen(resources.getString(R.string.admob_open_ads))
        admobID.setAdmob_reward_interstitial(resources.getString(R.string.admob_reward_interstitial))

        facebookID = FacebookID()
        facebookID!!.setFBInterstitial(resources.getString(R.string.facebook_interstitial))
        facebookID!!.setFBNative(resources.getString(R.string.facebook_native))

        AdsManager.getInstance().init(this, admobID, facebookID, true)
        AdsManager.getInstance().initInterstitial(this)
        AdsManager.getInstance().startTimer()

        ControlMoreApp.requestUpdateListMoreApp(this)

        SCREEN.init(this)

        // This lambda runs only after a non-empty response that parses without an exception. On
        // failure or an empty body, no native ad is loaded here.
        requestControlAds {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            Log.d("MainOpenApp", "size=" + displayMetrics.heightPixels)

            if(displayMetrics.heightPixels > 1920){
                InstanceConnectLibWithAds.loadAdsNative(llAds,
                    InstanceConnectLibWithAds.native180
                )
            }else{
                InstanceConnectLibWithAds.loadAdsNative(llAds,
                    InstanceConnectLibWithAds.native180
                )
            }
        }

        // Only policy folder 1 set with folder 2 unset opens AdsSettingActivity. Every other
        // combination goes to MenuActivity with false.
        if(UtilViewOpenApp.isPolicyFolder1 && !UtilViewOpenApp.isPolicyFolder2){
            startActivityAdsSetting()
        }else
            nextMenuActivity(false)

    }

    private fun requestControlAds(requestControlListener: () -> Unit) {
        ManagerStorage.getStringFromUrl(this, AppConst.API_CONTROL_ADS, object : OnGetStringFromUrlListener {
            override fun OnSuccessListener(dataString: String) {
                if(dataString.length != 0){
                    try {
                        // The raw JSON goes to AdsManager before it is parsed here, so an
                        // exception in either step reaches the catch and skips the listener.
                        AdsManager.getInstance().setAdsControl(dataString)

                        val adsControl: AdsControl = Gson().fromJson(dataString, AdsControl::class.java)

                        // load ads control
                        if (adsControl.facebook_id.fBInterstitial?.length != 0
                            && adsControl.facebook_id.fBInterstitial != null)
                            // A Facebook ID replaces the resource value only when it is present
                            // and non-empty. For a null ID, null?.length != 0 is true, so the
                            // separate null check is what skips it. fBBanner has no resource value
                            // and is set only here.
                            facebookID!!.setFBInterstitial(adsControl.facebook_id.fBInterstitial)
                        if (adsControl.facebook_id.fBNative?.length != 0
                            && adsControl.facebook_id.fBNative != null)
                            facebookID!!.setFBNative(adsControl.facebook_id.fBNative)
                        if (adsControl.facebook_id.fBBanner?.length != 0
                            && adsControl.facebook_id.fBBanner != null)
                            facebookID!!.setFBBanner(adsControl.facebook_id.fBBanner)
                    } catch (e: Exception) {
                        Log.e(TAG, "Ads control response could not be read", e)
                        return
                    }

                    requestControlListener()
                }
            }

            // A failed request changes nothing: the resource IDs stay and this path loads no
            // native ad.
            override fun OnFailListener() {

            }

        })
    }

    private fun startActivityAdsSetting() {
        val intent = Intent(this, AdsSettingActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Unlike the AdsSettingActivity version, this starts MenuActivity at once without an
     * interstitial. It then finishes, so the loading screen does not remain in the back stack.
     */
    private fun nextMenuActivity(isShowFullDialogMyAds: Boolean) {
        val intent = Intent(this, MenuActivity::class.java)
        intent.putExtra("IS_SHOW_FULL_DIALOG_MY_ADS", isShowFullDialogMyAds)
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
    }

    companion object {
        private const val TAG = "LoadingActivity"
    }
}
