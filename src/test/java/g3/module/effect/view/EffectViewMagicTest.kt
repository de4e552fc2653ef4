/*
 * Opens the effect list on a grey 20x10 photo in a bare activity. It checks which GPUImage filter
 * a tile holds, and whether a click applies that filter or calls onShowVip. The device is made to
 * report GL ES 2.0, and TimeAdsManage and Hawk are initialised before the view is built.
 * openEffects waits for the tiles to appear, because the list fills only after the main looper
 * runs. isPremium is shared between tests and reset after each one.
 */
package g3.module.effect.view

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ConfigurationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import contentserver.ContentServer
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.effect.LayoutEffects
import g3.module.effect.R
import g3.module.effect.untils.EffectConstantMagic
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The effect list and its lock rule. GPUImage renders through EGL, which Robolectric does not run, so these tests
 * check which filter a tile hands the preview and when the VIP offer shows instead, not the rendered pixels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EffectViewMagicTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    /**
     * Counts onShowVip calls: a locked tile raises the count, while a free or VIP-unlocked tile
     * does not.
     */
    private var vipShown = 0

    @After
    fun lockAgain() {
        EffectConstantMagic.isPremium = false
    }

    private fun openEffects(): Pair<EffectViewMagic, LinearLayout> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 0x20000 is how ConfigurationInfo encodes ES 2.0, with the major version in the upper 16
        // bits.
        shadowOf(am).setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        TimeAdsManage.init(activity)
        com.orhanobut.hawk.Hawk.init(activity).build()
        val view = EffectViewMagic(activity, Robolectric.buildAttributeSet().build())
        val frame = LinearLayout(activity).apply { addView(view) }
        activity.setContentView(frame)
        view.callbackEffect(object : EffectViewMagic.EffectClickListener {
            override fun onClickSave(bitmap: Bitmap) {}
            override fun onClose() {}
            override fun onShowVip() { vipShown++ }
        })
        view.onCreateEffect(activity, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) })
        val list = view.findViewById<View>(R.id.listEffect) as android.view.ViewGroup
        // Polls up to 20 s, 20 ms apart, until the list has any tile; a timeout leaves the count
        // assertion to fail.
        val end = System.currentTimeMillis() + 20000
        while (list.childCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return Pair(view, frame)
    }

    /**
     * Each child of the list is cast to a LayoutEffects tile, and the cast fails if any other view
     * is there.
     */
    private fun tile(view: EffectViewMagic, i: Int) =
        (view.findViewById<View>(R.id.listEffect) as android.view.ViewGroup).getChildAt(i) as LayoutEffects

    @Test
    fun freeShareOfTheListAppliesAndTheRestAsksForVip() {
        val (view, _) = openEffects()
        // effect_magic.json: percent_ads 30 of 12 effects -> tiles 0..2 are free
        assertEquals(12, (view.findViewById<View>(R.id.listEffect) as android.view.ViewGroup).childCount)
        val sepia = tile(view, 0)
        assertTrue(sepia.filter is GPUImageSepiaToneFilter)
        sepia.findViewById<View>(R.id.relative_root_item_effects).performClick()
        assertEquals(0, vipShown)
        // Applying a free effect shows the strength slider, starting at 100.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.seekBarAdjusterEffect).visibility)
        assertEquals(100, (view.findViewById<View>(R.id.seekBarAdjusterEffect) as android.widget.SeekBar).progress)

        // 30% of 12 is 3.6 and only tiles 0..2 are free, so the share is rounded down. Tile 5 lies
        // past them, and its click raises the VIP offer instead of applying.
        tile(view, 5).findViewById<View>(R.id.relative_root_item_effects).performClick()
        assertEquals(1, vipShown)
    }

    @Test
    fun vipUnlocksEveryEffect() {
        val (view, _) = openEffects()
        // After unlockVip(true), even the last tile, 11, applies with no VIP offer, and
        // isUnLockAds stays false.
        view.unlockVip(true)
        tile(view, 11).findViewById<View>(R.id.relative_root_item_effects).performClick()
        assertEquals(0, vipShown)
        assertFalse(EffectConstantMagic.isUnLockAds)
    }
}
