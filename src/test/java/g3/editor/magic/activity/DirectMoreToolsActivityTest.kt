/*
 * Drives the More Tools screen under Robolectric from a tile tap to the screen it opens next.
 * pickThrough does the common part: it taps the tile and checks that a picker request is started
 * with the expected pick mode. It then answers that request with the given file paths and returns
 * the next intent the screen starts. Each test only names a tile, the mode and the paths, and then
 * checks the target class and extras of the returned intent.
 */
package g3.editor.magic.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import g3.editor.R
import g3.editor.activity.PhotoEditorActivity
import g3.editor.magic.beauty.BeautyEditorActivity
import g3.editor.userTap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** More Tools: a tile picks a photo and opens the editor on that tool; Collage picks several for the collage editor. */
@RunWith(RobolectricTestRunner::class)
class DirectMoreToolsActivityTest {
    /**
     * Advances the main looper's clock by ms and runs whatever falls due; with the default 0 only
     * tasks already due run, so delayed work needs a larger step.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Taps the tile, answers the picker with the paths and returns what the screen starts next. */
    private fun pickThrough(tile: Int, pick: String, paths: ArrayList<String>): Intent {
        val screen = Robolectric.buildActivity(DirectMoreToolsActivity::class.java).setup().get()
        userTap(screen.findViewById(tile))
        // Lets the work posted after the tap run before the started-activity queue is read;
        // reading it too early would return null and fail on the picker intent.
        idle(500)
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(DirectPickImageActivity::class.java.name, picker.intent.component!!.className)
        assertEquals(pick, picker.intent.getStringExtra("KEY_PICK_IMAGE"))
        // Answers the recorded request as if the picker had finished with RESULT_OK; the request
        // code is looked up from that same intent, so the screen gets the code it asked with.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", paths))
        idle(1000)
        // nextStartedActivity pops the queue, and the picker intent was already popped above, so
        // this is the intent the screen starts from the picker's result.
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun theSkyTileOpensTheEditorOnTheSkyToolWithThePickedPhoto() {
        val editor = pickThrough(R.id.mgLayoutSky, "PICK_A_PHOTO", arrayListOf("/photos/a.jpg"))
        assertEquals(BeautyEditorActivity::class.java.name, editor.component!!.className)
        assertEquals("TYPE_BEAUTY_SKY", editor.getStringExtra("BEAUTY_CATE"))
        assertEquals("/photos/a.jpg", editor.getStringExtra("PATH_BEAUTY"))
    }

    @Test
    fun theCollageTileOpensTheCollageEditorWithAGridOfThePickedPhotos() {
        val collage = pickThrough(R.id.mgLayoutCollage, "PICK_MULTIPLE_PHOTO", arrayListOf("/photos/a.jpg", "/photos/b.jpg", "/photos/c.jpg"))
        assertEquals(PhotoEditorActivity::class.java.name, collage.component!!.className)
        // Three paths were picked, so the grid style must be 3; the default 0 makes a missing
        // extra fail rather than pass.
        assertEquals(3, collage.getIntExtra("BUNDLE_KEY_GRID_STYLE", 0))
        assertEquals(3, collage.getStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK")!!.size)
    }
}
