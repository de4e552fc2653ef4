/*
 * Wraps the Google Play Billing client to sell one product, either a subscription or a
 * remove-video item, chosen by the mutable companion fields BillingClientKey and KEY_VIP, and
 * mirrors ownership into Hawk boolean flags. Callers first call init with an Activity, which
 * builds the client with this object as its purchase listener and connects. Once connected, it
 * checks existing purchases and sets or clears the flags. launchBilling fetches SKU details and
 * opens the purchase flow. Its outcome arrives in onPurchasesUpdated, which passes each purchase
 * to handlePurchase to acknowledge it, set the flag and fire the constructor callback.
 */
package g3.editor.magic.vip

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InApp(
    private val onBuyVip: () -> Unit,
    private val onBuyRemoveVideo: () -> Unit
) : PurchasesUpdatedListener {

    companion object {
        const val KEY_SAVE_REMOVE_VIDEO = "KEY_SAVE_REMOVE_VIDEO"
        const val KEY_SAVE_VIP = "KEY_SAVE_VIP"
        const val REMOVE_VIDEO = "remove_video"
        const val SKU_SUBSCRIPTION = "subscription"
        const val TEST_PURCHASED = "android.test.purchased"

        /**
         * These two must agree: BillingClientKey is the product type used for queries, and KEY_VIP
         * the product id. Any KEY_VIP other than SKU_SUBSCRIPTION makes the purchase paths treat
         * the product as the remove-video item.
         */
        var BillingClientKey = BillingClient.SkuType.SUBS
        var KEY_VIP = SKU_SUBSCRIPTION

        fun isVip(): Boolean {
            return Hawk.get(KEY_SAVE_VIP, false)
        }

        fun isRemoveVideo(): Boolean {
            return Hawk.get(KEY_SAVE_REMOVE_VIDEO, false)
        }

        fun setRemoveVideo(isRemoveVideo: Boolean) {
            Hawk.put(KEY_SAVE_REMOVE_VIDEO, isRemoveVideo)
        }

        fun setVip(vip: Boolean) {
            Hawk.put(KEY_SAVE_VIP, vip)
        }
    }

    val tag = "InApp"
    var activity: Activity? = null
    var billingClient: BillingClient? = null

    /**
     * Runs at construction, before init(activity), so activity is still null at this point.
     * Seeding KEY_SAVE_VIP with false means the key exists before the first billing check runs.
     */
    init {
        if (!Hawk.isBuilt()) {
            Hawk.init(activity).build()
        }
        if (!Hawk.contains(KEY_SAVE_VIP)) {
            Hawk.put(KEY_SAVE_VIP, false)
        }
    }

    /**
     * Must be called before launchBilling, isBuy or querySkuDetailsAsync, because billingClient
     * stays null until this assignment and those methods do nothing without it.
     */
    fun init(
        activity: Activity,
        onConnectSuccess: (() -> Unit)? = null,
        onConnectFail: (() -> Unit)? = null,
        onVip: (() -> Unit)? = null
    ) {
        this.activity = activity
        billingClient = BillingClient.newBuilder(activity)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        connect(onConnectSuccess, onConnectFail, onVip)
    }

    fun connect(
        onConnectSuccess: (() -> Unit)?,
        onConnectFail: (() -> Unit)?,
        onVip: (() -> Unit)?
    ) {
        // startConnection returns at once, and the result arrives later in one of the two listener
        // methods below.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.d(tag, "The BillingClient is ready. You can query purchases here")
                    onConnectSuccess?.invoke()

                    // Restores ownership on each successful connection. If KEY_VIP is not the
                    // subscription and the product is found, neither flag changes. If it is not
                    // found, the matching flag is cleared.
                    isBuy(BillingClientKey, KEY_VIP, onAlreadyBought = {
                        if (KEY_VIP == SKU_SUBSCRIPTION) {
                            setVip(true)
                            onVip?.invoke()
                        }
                    }, onNotBoughtYet = {
                        if (KEY_VIP == SKU_SUBSCRIPTION) {
                            setVip(false)
                        } else {
                            setRemoveVideo(false)
                        }
                    })
                } else {
                    onConnectFail?.invoke()
                }
            }

            // No retry happens here; to reconnect, a caller must call connect again.
            override fun onBillingServiceDisconnected() {
                Log.e(
                    tag, "Try to restart the connection on the next request to \n" +
                            " Google Play by calling the startConnection() method."
                )
                onConnectFail?.invoke()
            }
        })
    }

    /**
     * Only proceeds when the client reports ready; otherwise it just logs below. The purchase
     * result does not come back here but through onPurchasesUpdated.
     */
    fun launchBilling(sku: String, skuType: String) {
        billingClient.takeIf { it?.isReady == true }
            ?.let {

                val skuList: MutableList<String> = ArrayList()
                skuList.add(sku)
                val params = SkuDetailsParams.newBuilder()
                params.setSkusList(skuList).setType(skuType)
                val billingClient1 = billingClient ?: return@let
                billingClient1.querySkuDetailsAsync(params.build()) { p0, p1 ->
                    if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                        for (item in p1!!) {
                            Log.d(tag, "launchBilling listSkuDetails item = $item")
                        }

                        // Only the first returned SkuDetails is used. An empty list means the flow
                        // never opens and nothing is logged as an error.
                        if (p1.size != 0) {
                            val skuDetails = p1[0]
                            val billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build()

                            billingClient?.launchBillingFlow(
                                activity!!, billingFlowParams
                            )
                        }
                    } else {
                        Log.e(
                            tag, "launchBilling querySkuDetailsAsync error" +
                                    " billingResult.responseCode = ${p0.responseCode}"
                        )
                    }
                }
            }
        if (billingClient?.isReady != true) {
            Log.e(tag, "launchBilling not ready")
        }
    }

    /**
     * Only an OK code with a non-null list grants anything. Cancellation and every other code are
     * logged and leave the flags untouched.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && purchases != null
        ) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.e(tag, "Handle an error caused by a user cancelling the purchase flow.")
        } else {
            // Handle any other error codes.
            Log.e(
                tag, "Handle any other error codes" +
                        " billingResult.responseCode = ${billingResult.responseCode}"
            )

            when(billingResult.responseCode) {
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                }
                BillingClient.BillingResponseCode.OK -> {
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                }
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                }
            }
        }
    }

    /**
     * Purchases in any state other than PURCHASED, such as pending ones allowed by
     * enablePendingPurchases, are ignored here.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                // The acknowledgement runs on Dispatchers.IO, but the flag update and the callback
                // run on GlobalScope's default dispatcher, not the main thread. If the
                // acknowledgement returns a non-OK code or the client is null, no flag is set and
                // no callback fires.
                GlobalScope.launch {
                    val ackPurchaseResult = withContext(Dispatchers.IO) {
                        billingClient?.acknowledgePurchase(acknowledgePurchaseParams.build())
                    }
                    if (ackPurchaseResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (KEY_VIP == SKU_SUBSCRIPTION) {
                            setVip(true)
                            onBuyVip.invoke()
                        } else {
                            setRemoveVideo(true)
                            onBuyRemoveVideo.invoke()
                        }
                    }
                }
            } else {
                // An already acknowledged purchase is granted synchronously, on whatever thread
                // delivered onPurchasesUpdated.
                if (KEY_VIP == SKU_SUBSCRIPTION) {
                    setVip(true)
                    onBuyVip.invoke()
                } else {
                    setRemoveVideo(true)
                    onBuyRemoveVideo.invoke()
                }
            }

        }
    }

    /**
     * The product type always comes from BillingClientKey, so the sku passed in must be of that
     * type. onSuccess receives the first detail on a background coroutine, and an empty list
     * yields no call.
     */
    fun querySkuDetailsAsync(
        sku: String,
        onSuccess: (SkuDetails) -> Unit
    ) {
        val skuList: MutableList<String> = ArrayList()
        skuList.add(sku)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClientKey)

        GlobalScope.launch {
            val result = billingClient.takeIf { it != null }?.let {
                it.querySkuDetails(params.build())
            }
            if (result!!.skuDetailsList!!.isNotEmpty()) {
                onSuccess(result.skuDetailsList!![0])
            }
        }
    }

    /**
     * Reports ownership of one sku through exactly one callback when the client is ready, and
     * through no callback at all when it is not. The purchases' skus are scanned in order, and the
     * first match stops the scan. For example, purchases [{skus: ["subscription"]}] with sku
     * "subscription" calls onAlreadyBought once.
     */
    fun isBuy(
        skuType: String,
        sku: String,
        onAlreadyBought: () -> Unit,
        onNotBoughtYet: () -> Unit
    ) {
        billingClient.takeIf { it?.isReady == true }?.let {
            billingClient?.queryPurchasesAsync(skuType) { p0, listPurchase ->
                if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                    for (purchase in listPurchase) {
                        for (sku1 in purchase.skus) {
                            if (sku1 == sku) {
                                onAlreadyBought()
                                return@queryPurchasesAsync
                            }
                        }
                    }
                }

                // Reached both when the query code is not OK and when no purchase contains the
                // sku, so a failed query looks the same as "not bought" to the caller.
                onNotBoughtYet()
            }
        }
    }

}
