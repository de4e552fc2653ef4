/*
 * Checks that deleting from GalleryActivity's viewer removes the file from disk, from mListImage
 * and from the grid adapter. The Gallery subclass points the activity at a TemporaryFolder through
 * a companion field that the test sets before building it; the test then taps a tile, the delete
 * button and the confirm button of the dialog.
 */
package g3.module.home.activity

import android.app.Application
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import g3.editor.userTap
import g3.module.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The gallery deletes the photo open in its viewer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GalleryActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** The app's gallery names its folder as DirectGalleryActivity does. */
    class Gallery : GalleryActivity() {
        // Takes the folder from folderPath instead of the app's own folder.
        override fun getPathFolder() {
            parentDirectory = folderPath
        }
    }

    companion object {
        /**
         * Kept in the companion because Robolectric creates the activity through its no-argument
         * constructor, so the path can't be passed in.
         */
        var folderPath = ""
    }

    @Test
    fun deletesTheOpenPhoto() {
        folderPath = folder.root.path
        // Two one-byte files, so that one is left after the delete.
        val first = File(folder.root, "a.jpg").apply { writeBytes(byteArrayOf(1)) }
        File(folder.root, "b.jpg").writeBytes(byteArrayOf(1))
        val activity = Robolectric.buildActivity(Gallery::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.mgRcvGallery)
        // Lets the gallery finish filling its list before positions are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // The position is found by path, so the test does not depend on the order the gallery
        // sorts files in.
        val position = activity.mListImage.indexOfFirst { it.mPath == first.path }

        userTap(grid.findViewHolderForAdapterPosition(position)!!.itemView)
        userTap(activity.findViewById(R.id.mgLayoutViewDelete))
        // The delete only happens once the dialog's yes button is tapped.
        userTap(ShadowDialog.getLatestDialog().findViewById(R.id.txtYesDeleteImage))

        assertFalse(first.exists())
        assertEquals(1, activity.mListImage.size)
        assertEquals(1, grid.adapter!!.itemCount)
    }
}
