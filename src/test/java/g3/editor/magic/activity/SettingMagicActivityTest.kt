/*
 * Drives SettingMagicActivity on a folder that holds two photos, started with
 * INTENT_KEY_PATH_FOLDER as MenuActivity starts it. open() writes the files, grants
 * READ_MEDIA_IMAGES and idles the looper, so the recent list is filled before any test reads it.
 * One test follows a tapped recent photo into DirectGalleryActivity and checks the share row's
 * chooser. Another checks that a VIP change hides the VIP row and the ad after a resume. A third
 * checks that rating opens the store only after the dialog is confirmed. The @After hook puts the
 * global VIP flag back.
 */
package g3.editor.magic.activity

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import g3.editor.R
import g3.editor.magic.vip.InApp
import g3.editor.userTap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The settings screen as MenuActivity opens it: recent photos of the save folder, and its rows. */
@RunWith(RobolectricTestRunner::class)
class SettingMagicActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun unpaid() {
        InApp.setVip(false)
    }

    private fun open(): ActivityController<SettingMagicActivity> {
        // Two one-byte .jpg files in the folder; the recent list is expected to count both, hence
        // itemCount 2.
        File(folder.root, "a.jpg").writeBytes(byteArrayOf(1))
        File(folder.root, "b.jpg").writeBytes(byteArrayOf(1))
        val app = RuntimeEnvironment.getApplication()
        // Granted before setup(), so the permission already holds when the activity is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // as MenuActivity.intentSetting starts it
        val intent = Intent(app, SettingMagicActivity::class.java).putExtra("INTENT_KEY_PATH_FOLDER", folder.root.path)
        val controller = Robolectric.buildActivity(SettingMagicActivity::class.java, intent).setup()
        // Runs the work the screen queued on start, so the list's count is final by the time a
        // test asserts on it.
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    @Test
    fun aRecentPhotoOpensTheGalleryAtItAndShareSendsTheStoreLink() {
        val activity = open().get()
        val recent = activity.findViewById<RecyclerView>(R.id.mgRcvImageSetting)
        assertEquals(2, recent.adapter!!.itemCount)

        // The tapped position must reach the gallery as INTENT_POSITION_GALLERY 1; the default -1
        // makes a missing extra fail.
        userTap(recent.findViewHolderForAdapterPosition(1)!!.itemView)
        shadowOf(Looper.getMainLooper()).idle()
        val gallery = shadowOf(activity).nextStartedActivity
        assertEquals(DirectGalleryActivity::class.java.name, gallery.component!!.className)
        assertEquals(folder.root.path, gallery.getStringExtra("INTENT_KEY_PATH_FOLDER"))
        assertEquals(1, gallery.getIntExtra("INTENT_POSITION_GALLERY", -1))
        // the gallery opens on the photo tapped
        val opened = Robolectric.buildActivity(DirectGalleryActivity::class.java, gallery).setup().get()
        // The gallery is built from the very intent that was started, and its selected item must
        // be the settings list's second path, so both screens must order the folder's files the
        // same way.
        assertEquals(activity.mListImage[1], opened.mListImage[opened.positionSelectItem].mPath)

        userTap(activity.findViewById(R.id.mgLayoutShare))
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The started intent is a chooser wrapping an ACTION_SEND whose text ends with the store
        // link for this package.
        assertEquals(true, send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + activity.packageName))
    }

    @Test
    fun vipHidesTheAdAndTheVipRow() {
        val controller = open()
        val activity = controller.get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mhLayoutVipSetting).visibility)
        InApp.setVip(true)
        // back from another screen where VIP was bought
        controller.pause().resume()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mhLayoutVipSetting).visibility)
        // The ad container is hidden by the same resume, not only the VIP row.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llAdsSettingMagic).visibility)
    }

    @Test
    fun rateOpensTheStorePageOnlyOnceConfirmed() {
        val activity = open().get()
        userTap(activity.findViewById(R.id.mgLayoutRate))
        // The rate tap only shows a confirmation; the null check below proves that nothing is
        // started before Yes.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        userTap(dialog.findViewById(R.id.dialog_sure_btn_yes))
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // Yes opens the store through a market: URI for the app's own package.
        assertEquals("market://details?id=" + activity.packageName, store.dataString)
    }
}
