/*
 * Checks one timed unlock from start to end. Saving a category makes hasCate true for that
 * category alone. Once the configured time has passed, the unlock lapses and checkShowUnlockAds
 * turns true for one call.
 */
package g3.module.dialogmagic.unlock

import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Timed unlocks of video-locked categories (sky folders, stickers, filters, ...). */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
class TimeAdsManageTest {
    @After
    fun tearDown() {
        // timeAdsConfig is static, so it goes back to -1 for the other tests.
        TimeAdsManage.timeAdsConfig = -1
    }

    @Test
    fun anUnlockHoldsForItsCategoryUntilItExpires() {
        TimeAdsManage.init(RuntimeEnvironment.getApplication())
        // The value is set to 300, and a 400 ms sleep expires the unlock, so the value is treated
        // as milliseconds here.
        TimeAdsManage.timeAdsConfig = 300
        val manage = TimeAdsManage.getInstance()
        assertFalse(manage.hasCate("sky_folder"))

        manage.saveCateWithTime("sky_folder")

        assertTrue(manage.hasCate("sky_folder"))
        assertFalse(manage.hasCate("sticker_folder"))
        // While the unlock holds, no unlock offer is due.
        assertFalse(manage.checkShowUnlockAds("sky_folder"))

        Thread.sleep(400)

        assertFalse(manage.hasCate("sky_folder"))
        assertTrue(manage.checkShowUnlockAds("sky_folder"))
        // Returns true only on the first check after expiry; the second call returns false.
        assertFalse(manage.checkShowUnlockAds("sky_folder"))
    }
}
