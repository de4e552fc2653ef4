/*
 * Shows the unlock dialog for a locked category, taps its watch-video button and checks that a
 * video which fails to load leaves the category locked. The rewarded-video hook is passed to
 * InstanceConnectLibWithAds, and the dialog's watch callback hands showVideo a block that would
 * save the category with its time and dismiss the dialog. With no reward, the test expects a toast
 * with the load-fail message, a category that is still locked and a dialog that is still open.
 */
package g3.module.dialogmagic.unlock

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.gms.ads.OnUserEarnedRewardListener
import g3.editor.userTap
import g3.editor.R
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import lib.admob.MyAdMob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A locked item asks to be unlocked; a video that fails to load unlocks nothing. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
class DiaLogUnlockAdsTest {

    @Test
    fun aLockedItemShowsTheDialogAndAFailedVideoUnlocksNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Needed before getInstance() is used below and inside the dialog callback.
        TimeAdsManage.init(activity)
        // the rewarded-video hook as the app sets it: the AdMob wrapper, reward -> unlock
        InstanceConnectLibWithAds.init({ _, _ -> }, { onDone, _ -> onDone() }, { _, onRewarded, layout ->
            MyAdMob.loadVideoAndShow(activity, layout, "video", activity.getString(R.string.message_video_load_fail),
                OnUserEarnedRewardListener { onRewarded() })
        }, { MyAdMob.isShowLoadingVideo() }, 30000, 60000, 90000)
        val cate = "STORY_PHOTO_OBJECTlocked"
        // Checked before anything runs, so the final false cannot come from an unlock left over
        // from earlier.
        assertFalse(TimeAdsManage.getInstance().hasCate(cate))

        // lateinit lets the callback refer to the dialog it is passed to; the callback runs only
        // after construction, so the variable is set by then.
        lateinit var dialog: DiaLogUnlockAds
        dialog = DiaLogUnlockAds(activity, {
            // The block saves the category with its time and dismisses the dialog; this test
            // expects neither to happen.
            InstanceConnectLibWithAds.showVideo {
                TimeAdsManage.getInstance().saveCateWithTime(cate)
                dialog.dismiss()
            }
        }, {}, {})
        dialog.creative("Story").show()
        val shown = ShadowDialog.getLatestDialog()
        assertTrue(shown.isShowing)

        // The button is found by its text in the dialog's view tree and then tapped; the idle that
        // follows lets posted work, such as the toast, run.
        userTap(findButton(shown.window!!.decorView, activity.getString(R.string.unlock_watch_video))!!)
        shadowOf(Looper.getMainLooper()).idle()

        // On failure, the toast shows the message passed to loadVideoAndShow.
        assertEquals(activity.getString(R.string.message_video_load_fail), ShadowToast.getTextOfLatestToast())
        assertFalse(TimeAdsManage.getInstance().hasCate(cate))
        assertTrue(shown.isShowing)
    }

    /**
     * Depth-first search that returns the first Button whose text equals the given string, or null
     * if there is none; the !! at the call site turns null into a test failure.
     */
    private fun findButton(view: View, text: String): Button? {
        if (view is Button && view.text == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findButton(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
