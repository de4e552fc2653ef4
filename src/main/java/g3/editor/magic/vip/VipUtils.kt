/*
 * Connects a VIP purchase dialog to an InApp billing helper for one activity and reports VIP
 * status through the isVip callback. setKey or creative builds the dialog, attaches its listener,
 * then creates and initialises InApp. One of them must run before showVip, whose dialog reference
 * is force-unwrapped. Until then inApp is null, so purchase, price and restore calls do nothing.
 * Billing results reach the dialog and toasts only through runOnUiThread.
 */
package g3.editor.magic.vip

import android.app.Activity
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails

import g3.editor.GlobalApplication
import g3.editor.R
import g3.module.home.dialog.HDPhotoVipDialog
import g3.module.home.dialog.IntroVipDialogListener

import mylibsutil.util.ExtraUtils
import mylibsutil.util.UtilLib

class VipUtils(
    private val activity: Activity,
    private val isVip: (Boolean) -> Unit
) {
    private var hdPhotoVipDialog: HDPhotoVipDialog? = null
    private var inApp: InApp? = null

    /**
     * Each call replaces both hdPhotoVipDialog and inApp, so earlier instances stop receiving
     * callbacks from this class.
     */
    fun creative(removeVideoSuccess: (() -> Unit)?) {
        hdPhotoVipDialog = HDPhotoVipDialog(activity)
        setCallbackVip(removeVideoSuccess)
    }

    fun setKey(key: String, removeVideoSuccess: () -> Unit) {
        // KEY_VIP and BillingClientKey are shared static state on InApp, so a later setKey changes
        // what every purchase launch uses. Only the exact key "subscription" selects SUBS; any
        // other key selects INAPP.
        InApp.KEY_VIP = key
        if (InApp.KEY_VIP == "subscription") {
            InApp.BillingClientKey = BillingClient.SkuType.SUBS
        } else {
            InApp.BillingClientKey = BillingClient.SkuType.INAPP
        }
        creative(removeVideoSuccess)
    }

    fun restoreVip() {
        // Only the third connect callback does work: it reads InApp.isVip() when invoked and shows
        // the success or failure message.
        inApp?.connect({

        }, {

        }, {
            activity.runOnUiThread {
                if (InApp.isVip()) {
                    UtilLib.getInstance().showToast(activity, activity.resources.getString(R.string.txt_vip_restore_success))
                } else {
                    Toast.makeText(activity, activity.resources.getString(R.string.txt_vip_restore_un_success), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun setCallbackVip(removeVideoSuccess: (() -> Unit)?) {
        // onBuyClick reads KEY_VIP and BillingClientKey at click time, so a later setKey changes
        // what this button buys.
        hdPhotoVipDialog!!.setCallback(object : IntroVipDialogListener {
            override fun onCloseClick() {
                isVip.invoke(false)
            }

            override fun onBeforePrice() {

            }

            override fun onAfterPrice() {
            }

            override fun onSaleChange() {
            }

            override fun onBuyClick() {
                inApp?.launchBilling(InApp.KEY_VIP, InApp.BillingClientKey)
            }

            override fun onPolicy() {
                ExtraUtils.openBrowser(activity, "https://policy.example/privacy")
            }
        })
        initPremium(removeVideoSuccess)
    }

    fun buyVipInApp() {
        inApp?.launchBilling(InApp.KEY_VIP, InApp.BillingClientKey)
    }

    private fun initPremium(removeVideoSuccess: (() -> Unit)?) {
        // Both callbacks dismiss the dialog if it is showing. The first reports status via
        // checkShowAdsPayPremium. The second runs removeVideoSuccess only when it is non-null.
        inApp = InApp(
            {
                activity.runOnUiThread {
                    if (hdPhotoVipDialog!!.isShowing) hdPhotoVipDialog!!.dismiss()
                    checkShowAdsPayPremium()
                }
            }, {
                activity.runOnUiThread {
                    if (hdPhotoVipDialog!!.isShowing) {
                        hdPhotoVipDialog!!.dismiss()
                    }
                    if (removeVideoSuccess != null) {
                        removeVideoSuccess.invoke()
                        // This re-runs creative with an empty lambda, replacing the dialog and
                        // InApp inside their own callback and switching the key to subscription
                        // for later purchases.
                        setKey("subscription") {}
                    }
                }
            })
        inApp?.init(activity, {
            if (InApp.KEY_VIP == "subscription") {
                // Subscription keys show price plus period; any other key uses the in-app price
                // path below.
                inApp?.querySkuDetailsAsync(InApp.KEY_VIP) {
                    var subscriptionPeriod = it.subscriptionPeriod
                    activity.runOnUiThread {
                        hdPhotoVipDialog!!.setPrice(it.price, subscriptionPeriod)
                    }
                }
            } else {
                getPriceRemoveVideo {
                    activity.runOnUiThread {
                        hdPhotoVipDialog!!.setPriceInApp(it.price)
                        // For an in-app key, the purchase flow starts by itself right after the
                        // price arrives, unless removeVideo is already owned.
                        if (!InApp.isRemoveVideo()) {
                            buyVipInApp()
                        }
                    }
                }
            }
        }, {

        }, {
            activity.runOnUiThread {

            }
        })
    }

    /**
     * This does nothing, and never calls querySuccess, while inApp is null.
     */
    fun getPriceRemoveVideo(querySuccess: (SkuDetails) -> Unit) {
        inApp?.querySkuDetailsAsync(InApp.KEY_VIP) {
            querySuccess.invoke(it)
        }
    }

    fun showVip() {
        // Skipping a finishing activity avoids showing a dialog on a window that is being torn
        // down.
        if (!activity.isFinishing) {
            hdPhotoVipDialog!!.loadingDialog(GlobalApplication.timeCloseVip).show()
        }
    }

    /**
     * This passes the current InApp.isVip() result straight to the isVip callback.
     */
    private fun checkShowAdsPayPremium() {
        if (InApp.isVip()) {
            isVip.invoke(true)
        } else {
            isVip.invoke(false)
        }
    }
}
