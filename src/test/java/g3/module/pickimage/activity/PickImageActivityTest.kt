package g3.module.pickimage.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import g3.editor.R
import g3.editor.userTap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The photo picker lists the MediaStore's photos and returns the picked paths. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PickImageActivityTest {
    /**
     * The photo files live here, one fresh folder for each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** The device's MediaStore, holding the photos of [photos], newest first. */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true
        // The query ignores the projection, selection and sort, and returns one DATA row per entry
        // of photos in list order.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(MediaStore.Images.Media.DATA))
            photos.forEach { cursor.addRow(arrayOf(it)) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    companion object {
        /**
         * Kept in the companion because Robolectric creates the provider itself, and the test can
         * only hand it data through shared state.
         */
        var photos = listOf<String>()
    }

    @Before
    fun setUp() {
        // Three one-byte files: the listing needs only real paths, not image data.
        photos = (1..3).map { File(folder.root, "photo$it.jpg").apply { writeBytes(byteArrayOf(1)) }.path }
        // The provider is registered under MediaStore.AUTHORITY, so the activity's MediaStore
        // queries reach it.
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The picker's cache is cleared so each test's activity reads this test's photos and not
        // an earlier list.
        PickImageActivity.clearCache()
    }

    private fun start(number: Int, mustPickAll: Boolean): PickImageActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PickImageActivity::class.java)
            .putExtra("KEY_PICK_IMAGE", "PICK_MULTIPLE_PHOTO")
            .putExtra("KEY_NUMBER_IMAGE", number)
            .putExtra("MUST_PICK_ALL_IMAGE", mustPickAll)
        return Robolectric.buildActivity(PickImageActivity::class.java, intent).setup().get()
    }

    /**
     * The idle lets the grid lay out and bind its holders before a row is looked up; the !! fails
     * if the position has none.
     */
    private fun PickImageActivity.tapPhoto(position: Int) {
        val grid = findViewById<RecyclerView>(R.id.mgRcvPickImage)
        shadowOf(Looper.getMainLooper()).idle()
        userTap(grid.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    @Test
    fun picksTwoOfThreePhotosAndReturnsTheirPaths() {
        val activity = start(2, false)
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.mgRcvPickImage).adapter!!.itemCount)

        activity.tapPhoto(0)
        activity.tapPhoto(2)
        userTap(activity.findViewById(R.id.mgTvDonePick))

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The paths come back in the order they were tapped: photo 0, then photo 2.
        assertEquals(arrayListOf(photos[0], photos[2]), shadowOf(activity).resultIntent.extras!!.getStringArrayList("KEY_GET_IMAGE"))
    }

    @Test
    fun mustPickAllRefusesTooFewPhotos() {
        val activity = start(3, true)

        activity.tapPhoto(0)
        activity.tapPhoto(1)
        userTap(activity.findViewById(R.id.mgTvDonePick))

        // With three required and two picked, done keeps the activity open and reports the
        // shortfall in a toast.
        assertFalse(activity.isFinishing)
        assertEquals("Please choose 3 photos", ShadowToast.getTextOfLatestToast())
    }
}
