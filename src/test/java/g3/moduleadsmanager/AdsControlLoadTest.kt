package g3.moduleadsmanager

import android.os.Looper
import contentserver.ContentServer
import g3.editor.AppConst
import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener
import lib.mylibutils.UtilLibSharePrefKotlin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The ads control comes from the content stand-in at AppConst.API_CONTROL_ADS, as LoadingActivity fetches it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdsControlLoadTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    @Test
    fun adsControlLoadsFromTheContentServer() {
        // as GlobalApplication.onCreate does
        UtilLibSharePrefKotlin.init(RuntimeEnvironment.getApplication())
        var body: String? = null
        ManagerStorage.getStringFromUrl(RuntimeEnvironment.getApplication(), AppConst.API_CONTROL_ADS,
            object : OnGetStringFromUrlListener {
                override fun OnSuccessListener(response: String) { body = response }
                override fun OnFailListener() { body = "" }
            })
        val end = System.currentTimeMillis() + 20000
        while (body == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(body)
        AdsManager.getInstance().setAdsControl(body)
        val control = AdsManager.getInstance().adsControl
        // the served control switches Facebook's native ads off (on by default) and keeps video ads on
        assertFalse(control.isNativeFacebook)
        assertTrue(control.isAdsVideo)

        // a body that is not the control (a sign-in page of a hotel's network, say) is not kept for the next start
        assertTrue(runCatching { AdsManager.getInstance().setAdsControl("<html></html>") }.isFailure)
        assertEquals(body, UtilLibSharePrefKotlin.getString("KEY_SAVE_DATA_CONTROL_ADS_VIA_API", ""))
    }
}
