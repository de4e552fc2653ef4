/*
 * Drives BeautyEditorActivity under Robolectric with native graphics through the shared helpers
 * openEditor, openTool, touchBar and waitFor, then checks bitmapOrigin and the bitmap the
 * thumbnail ImageView shows. The history test relies on each rotate or flip putting a new Bitmap
 * object into bitmapOrigin, so assertSame can tell the steps apart. The save tests read back the
 * JPEG whose path is handed to SaveBeautyActivity and sample its bottom-right corner. The back
 * test checks the order of back presses: an open tool panel closes before any leave dialog
 * appears.
 */
package g3.editor.magic.beauty

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import g3.editor.R
import g3.editor.userTap
import g3.editor.magic.activity.SaveBeautyActivity
import g3.editor.magic.data.entities.ItemKey
import g3.editor.magic.vip.InApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The editor's own jobs: the photo's history (rotate, flip, undo, redo, hold to compare), save, back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BeautyEditorShellTest {

    /**
     * setVip is called on the class, not an instance, so its value outlives one test; resetting it
     * here keeps the VIP test from turning the watermark off for the next one.
     */
    @After
    fun unpaid() = InApp.setVip(false)

    /** Red on the left half, blue on the right. */
    private fun photo() = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.BLUE)
        for (x in 0 until 30) for (y in 0 until 40) setPixel(x, y, Color.RED)
    }

    /**
     * Reads what the user sees, the bitmap inside imgThumbBeauty's drawable, not bitmapOrigin; the
     * cast assumes the drawable is a BitmapDrawable.
     */
    private fun shown(editor: BeautyEditorActivity) =
        (editor.findViewById<ImageView>(R.id.imgThumbBeauty).drawable as BitmapDrawable).bitmap

    @Test
    fun rotateAndFlipAreStepsThatUndoRedoAndHoldToCompareWalkThrough() {
        val editor = openEditor(photo())
        val first = editor.bitmapOrigin!!
        // Before any step the displayed bitmap is the very object loaded as bitmapOrigin.
        assertSame(first, shown(editor))

        editor.openTool(ItemKey.BEAUTY_ROTATE)
        // A quarter turn of 60 x 40 gives 40 wide and 60 high.
        assertEquals(40, editor.bitmapOrigin!!.width)
        assertEquals(60, editor.bitmapOrigin!!.height)
        editor.openTool(ItemKey.BEAUTY_FLIP_H)
        val flipped = editor.bitmapOrigin!!
        // turned a quarter clockwise the red half is on top; flipped across, it stays on top
        assertEquals(Color.RED, flipped.getPixel(20, 5))
        assertSame(flipped, shown(editor))

        // Two undos step back over the flip and then the rotate, back to the opened photo.
        editor.touchBar(R.id.imgUndoBeauty)
        editor.touchBar(R.id.imgUndoBeauty)
        assertSame(first, editor.bitmapOrigin)
        assertSame(first, shown(editor))
        // A third undo at the start of the history is a no-op and leaves the first bitmap.
        editor.touchBar(R.id.imgUndoBeauty)
        assertSame(first, editor.bitmapOrigin)
        editor.touchBar(R.id.imgRedoBeauty)
        editor.touchBar(R.id.imgRedoBeauty)
        // Two redos bring back the identical flipped object, so the history keeps bitmaps rather
        // than recomputing them.
        assertSame(flipped, editor.bitmapOrigin)

        // holding the compare button shows the photo as opened, letting go the current one
        userTap(editor.findViewById(R.id.imgShowViewDefault)) { assertSame(first, shown(editor)) }
        // After release the display shows the current step again, not the opened photo.
        assertSame(flipped, shown(editor))
    }

    /** Saves the photo and returns the file the save screen is opened with. */
    private fun save(editor: BeautyEditorActivity): Bitmap {
        editor.touchBar(R.id.txtSaveBeauty)
        // The start of SaveBeautyActivity may come after work off the main thread, so this polls
        // with peek, which leaves the intent queued for the next line to take.
        waitFor { shadowOf(editor).peekNextStartedActivity() != null }
        val next = shadowOf(editor).nextStartedActivity
        assertEquals(SaveBeautyActivity::class.java.name, next.component!!.className)
        val path = next.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH")!!
        // The path is the assertion message, so a failure shows the actual file name.
        assertTrue(path, path.endsWith(".jpg") && path.contains("/PhotoEditor/"))
        return BitmapFactory.decodeFile(path)
    }

    /**
     * A tolerance of 40 per channel absorbs JPEG colour shifts; for example green read back as (3,
     * 250, 2) still counts as green.
     */
    private fun near(expected: Int, actual: Int) =
        Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40 &&
            Math.abs(Color.blue(expected) - Color.blue(actual)) < 40

    @Test
    fun saveWritesTheJpegWithTheWatermarkInTheCornerForAFreeUser() {
        val big = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        val saved = save(openEditor(big))
        assertEquals(400, saved.width)
        // Far from the corner the photo is untouched green.
        assertTrue(near(Color.GREEN, saved.getPixel(20, 20)))
        // the mark: a square 11.1 % of the short side (33 px), 4 dp in from the bottom-right corner
        val marked = (360 until 396).flatMap { x -> (260 until 296).map { y -> saved.getPixel(x, y) } }
        // Any single pixel that is not near green counts as the mark, so the check does not depend
        // on the mark's own colours.
        assertTrue(marked.any { !near(Color.GREEN, it) })
    }

    @Test
    fun aVipSavesThePhotoWithoutTheWatermark() {
        // VIP is set before the editor opens, so it lays out with the close-watermark control
        // already hidden.
        InApp.setVip(true)
        val big = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        val editor = openEditor(big)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.rlCloseWaterMark).visibility)
        val saved = save(editor)
        val corner = (360 until 396).flatMap { x -> (260 until 296).map { y -> saved.getPixel(x, y) } }
        // The same 36 x 36 corner box must be green in every pixel.
        assertTrue(corner.all { near(Color.GREEN, it) })
    }

    @Test
    fun backClosesTheOpenToolFirstThenAsksBeforeLeaving() {
        val editor = openEditor(photo())
        // An open tool gives the first back press a panel to close.
        editor.openTool(ItemKey.BEAUTY_ADJUSTMENT)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.mAdjustCustomView).visibility)

        editor.touchBar(R.id.imgBackBeauty)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.mAdjustCustomView).visibility)
        // The first back only hides the panel and does not start finishing.
        assertFalse(editor.isFinishing)

        editor.touchBar(R.id.imgBackBeauty)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotNull(ask)
        userTap(ask.getButton(DialogInterface.BUTTON_NEGATIVE))
        // waitFor with an always-true check runs the main looper once for 20 ms, so work posted by
        // the dialog button runs before the check.
        waitFor { true }
        assertFalse("No keeps the editor open", editor.isFinishing)

        // The system back path also asks first, and the positive button then finishes the editor.
        editor.onBackPressed()
        userTap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        waitFor { true }
        assertTrue(editor.isFinishing)
    }
}
