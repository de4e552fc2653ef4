package g3.editor.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.collage.ManagerCollage
import contentserver.ContentServer
import g3.editor.R
import g3.editor.enums.TypePhotoEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.Serializable

/**
 * The collage job as the app starts it (MenuActivity's nextPhotoEditorActivity): three photos give
 * a three-cell grid; a layout, a background colour and a border space change it; Save writes the
 * picture and opens the save screen with its path. The editor is named by class name: it joins
 * the build with the app shell.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoEditorCollageTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!what() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
        assertTrue(what())
    }

    private fun tap(view: View, x: Float = 1f, y: Float = 1f) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun cellBounds(collage: ManagerCollage): List<Rect> {
        val border = collage.viewBorder as ViewGroup
        return (0 until border.childCount).map {
            val c = border.getChildAt(it)
            Rect(c.left, c.top, c.right, c.bottom)
        }
    }

    private fun photo(name: String, color: Int): String {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, name)
        val bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    @Test
    fun collageOfThreePhotosChangesLayoutBackgroundBorderAndSaves() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val paths = arrayListOf(photo("c1.png", Color.RED), photo("c2.png", Color.GREEN), photo("c3.png", Color.BLUE))
        @Suppress("UNCHECKED_CAST")
        val editor = Class.forName("g3.editor.activity.PhotoEditorActivity") as Class<Activity>
        val intent = Intent(app, editor)
            .putExtra("BUNDLE_KEY_GRID_STYLE", paths.size)
            .putExtra("BUNDLE_KEY_IMAGE_INDEX", 0)
            .putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", paths)
            .putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_COLLAGE as Serializable)
            .putExtra("IS_SORT_TAB", false)
        val activity = Robolectric.buildActivity(editor, intent).setup().get()

        // the grid: three cells side by side or stacked, each with its photo
        val collage = activity.findViewById<ManagerCollage>(R.id.managerCollage)
        waitFor { cellBounds(collage).size == 3 && cellBounds(collage).all { it.width() > 0 && it.height() > 0 } }
        val first = cellBounds(collage)

        // a layout of the Collage tab's list
        val list = activity.findViewById<ViewGroup>(R.id.listLayout)
        waitFor { list.childCount > 0 && (list.getChildAt(0) as ViewGroup).childCount >= 2 }
        (list.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        waitFor { cellBounds(collage) != first }
        val second = cellBounds(collage)

        // a background colour of the Background tab
        val colors = activity.findViewById<RecyclerView>(R.id.recycle_list_color)
        waitFor { colors.adapter != null && colors.childCount > 1 }
        val background = activity.findViewById<View>(R.id.viewBackgroundCollage)
        val before = (background.background as? ColorDrawable)?.color
        val sw = colors.getChildAt(1).findViewById<View>(R.id.view_color)
        tap(sw)
        waitFor { (background.background as? ColorDrawable)?.color != before }

        // the border's space
        val tabs = activity.findViewById<RecyclerView>(R.id.rcItemPhoto)
        tabs.scrollToPosition(2)
        idle()
        tap(tabs.layoutManager!!.findViewByPosition(2)!!)
        val space = activity.findViewById<SeekBar>(R.id.seekBarBorderSpace)
        waitFor { space.isShown && space.width > 0 }
        tap(space, space.width * 0.6f, space.height / 2f)
        waitFor { cellBounds(collage) != second }

        // Save: the picture is written and the save screen opens with its path
        activity.findViewById<View>(R.id.btnSavePhotoEditor).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("g3.editor.magic.activity.SaveBeautyActivity", next.component!!.className)
        val saved = next.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH")
        assertNotNull(saved)
        val bitmap = BitmapFactory.decodeFile(saved)
        assertNotNull(bitmap)
        assertEquals(collage.width, bitmap.width)
        assertNotEquals(0, File(saved!!).length())
    }
}
