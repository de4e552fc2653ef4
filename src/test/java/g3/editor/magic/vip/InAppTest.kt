/*
 * Checks InApp's VIP and remove-video flags, which the class answers on its own. Each setUp builds
 * an activity, starts Hawk on it and points KEY_VIP at the subscription SKU. One test opens a
 * billing connection with no store present and counts the callbacks; the other calls
 * onPurchasesUpdated with a hand-made purchase and checks the buy callback and the flag.
 */
package g3.editor.magic.vip

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The VIP / remove-video check every locked tool rests on. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
class InAppTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Hawk.init(activity).build()
        // KEY_VIP is set on the class, so each test starts from the same key whatever an earlier
        // test left there.
        InApp.KEY_VIP = InApp.SKU_SUBSCRIPTION
    }

    @Test
    fun withNoStoreThePurchaseCheckAnswersUnpaid() {
        var connected = 0
        var failed = 0
        val inApp = InApp({}, {})
        // init gets a connected callback, a failed callback and a third one; with no billing
        // service in the runtime, only the failed callback is expected to run.
        inApp.init(activity, { connected++ }, { failed++ }, { })
        // Idling lets any setup result posted to the main looper reach the counters before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, connected)
        assertEquals(1, failed)
        assertFalse(InApp.isVip())
        assertFalse(InApp.isRemoveVideo())
    }

    @Test
    fun aPurchasedSubscriptionUnlocksVip() {
        var boughtVip = 0
        val inApp = InApp({ boughtVip++ }, {})
        // set paid from the test only: the store's answer for an acknowledged, purchased subscription
        val purchase = Purchase(
            """{"orderId":"test","packageName":"g3.editor","productId":"subscription","purchaseTime":1,""" +
                """"purchaseState":0,"purchaseToken":"token","acknowledged":true}""",
            "signature"
        )
        // An OK response code makes the list count as successful purchases.
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

        // Calling the listener method directly stands in for the store's reply and skips any
        // purchase flow.
        inApp.onPurchasesUpdated(ok, listOf(purchase))

        // The first constructor callback runs once for the one purchase.
        assertEquals(1, boughtVip)
        assertTrue(InApp.isVip())
    }
}
