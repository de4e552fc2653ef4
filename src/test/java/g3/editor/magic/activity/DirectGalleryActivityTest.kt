/*
 * Tests the saved-photo gallery over a temporary folder holding two files, made fresh for each
 * test. open(position) starts the screen on that folder: position 1 shows the single-photo view
 * with edit and share, and -1 hides that view and leaves the grid. In the grid a long press starts
 * a selection, later taps add to it, and the selection bar's buttons act on it, so press() must
 * come before userTap on further items. Results are read from the intents started, toasts and
 * dialogs.
 */
package g3.editor.magic.activity

import android.content.Intent
import android.os.Looper
import android.view.ViewConfiguration
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import g3.editor.R
import g3.editor.activity.PhotoEditorActivity
import g3.editor.magic.beauty.BeautyEditorActivity
import g3.editor.userTap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The app's gallery of saved photos, as the settings and camera screens open it. */
@RunWith(RobolectricTestRunner::class)
class DirectGalleryActivityTest {
    /**
     * A new folder for every test, removed afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun photos() {
        // One byte each: the tests check paths and names, never pixels.
        File(folder.root, "a.jpg").writeBytes(byteArrayOf(1))
        File(folder.root, "b.jpg").writeBytes(byteArrayOf(1))
    }

    private fun open(position: Int): DirectGalleryActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DirectGalleryActivity::class.java)
            .putExtra("INTENT_KEY_PATH_FOLDER", folder.root.path)
            .putExtra("INTENT_POSITION_GALLERY", position)
        return Robolectric.buildActivity(DirectGalleryActivity::class.java, intent).setup().get()
    }

    /** A long press as a finger makes it, then the wait for the selection bar to slide in. */
    private fun press(view: View) {
        // The looper is advanced past the long-press timeout plus 100 ms while the finger is down,
        // so the release comes after the press counts as long.
        userTap(view) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun thePhotoOpenedFromSettingsIsEditedAndShared() {
        val activity = open(1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mgLayoutViewGallery).visibility)
        // The path of the photo at index 1, the one the screen was opened on.
        val path = activity.mListImage[1].mPath

        userTap(activity.findViewById(R.id.mgLayoutViewEdit))
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(BeautyEditorActivity::class.java.name, editor.component!!.className)
        assertEquals(path, editor.getStringExtra("PATH_BEAUTY"))

        userTap(activity.findViewById(R.id.mgLayoutViewShare))
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared Uri's last segment is the file's name, e.g. a.jpg or b.jpg.
        assertEquals(File(path).name, send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
    }

    @Test
    fun photosSelectedFromTheCameraGalleryMakeACollageOfThatMany() {
        val activity = open(-1)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mgLayoutViewGallery).visibility)
        val grid = activity.findViewById<RecyclerView>(R.id.mgRcvGallery)
        // Lets the grid bind its items, so findViewHolderForAdapterPosition finds them.
        shadowOf(Looper.getMainLooper()).idle()

        press(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        userTap(grid.findViewHolderForAdapterPosition(1)!!.itemView)
        userTap(activity.findViewById(R.id.mgGalleryCollage))

        val collage = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoEditorActivity::class.java.name, collage.component!!.className)
        // The grid style equals the number selected: two photos, two cells.
        assertEquals(2, collage.getIntExtra("BUNDLE_KEY_GRID_STYLE", 0))
        // Expected order is item 1 then item 0, the reverse of the order they were selected in.
        assertEquals(
            listOf(activity.mListImage[1].mPath, activity.mListImage[0].mPath),
            collage.getStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK")
        )
        // back from the editor, a second tap sends the same two photos
        userTap(activity.findViewById(R.id.mgGalleryCollage))
        // The selection is still held after the first start, so the same two paths in the same
        // order are sent again.
        assertEquals(listOf(activity.mListImage[1].mPath, activity.mListImage[0].mPath),
            shadowOf(activity).nextStartedActivity.getStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK"))
    }

    @Test
    fun makeVideoOfflineOnlyWarns() {
        val activity = open(-1)
        // No active network, as offline.
        shadowOf(activity.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val grid = activity.findViewById<RecyclerView>(R.id.mgRcvGallery)
        shadowOf(Looper.getMainLooper()).idle()
        press(grid.findViewHolderForAdapterPosition(0)!!.itemView)

        // Offline, only the network toast appears: no dialog is shown and no screen is started.
        userTap(activity.findViewById(R.id.mgGalleryMakeVideo))
        assertEquals(activity.getString(R.string.message_network_not_available), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
