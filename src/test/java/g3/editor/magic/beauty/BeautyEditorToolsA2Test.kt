package g3.editor.magic.beauty

import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import g3.editor.R
import g3.editor.magic.data.entities.ItemKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The editor's tools that cut the person out or draw on the photo (BeautyEditorToolsATest has the others). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BeautyEditorToolsA2Test {

    private fun applied(editor: BeautyEditorActivity, before: Bitmap, panel: Int): Bitmap {
        waitFor { editor.bitmapOrigin !== before && editor.findViewById<View>(panel).visibility == View.GONE }
        assertEquals(View.GONE, editor.findViewById<View>(panel).visibility)
        assertNotSame(before, editor.bitmapOrigin)
        return editor.bitmapOrigin!!
    }

    /** Blue, with a red person standing in the middle. */
    private fun person() = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.BLUE)
        for (y in 10 until 50) for (x in 20 until 40) setPixel(x, y, Color.RED)
    }

    @Test
    fun cartoonSkipsTheCropAndAppliesTheCartoonOfThePhoto() {
        // a grey ramp: the cartoon flattens it into a few levels
        val ramp = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)
        for (y in 0 until 60) for (x in 0 until 60) ramp.setPixel(x, y, Color.rgb(x * 4, x * 4, x * 4))
        val editor = openEditor(ramp)
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_CARTOON)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.cropCartoonView).visibility)
        editor.tap(R.id.cropCartoonView, R.id.tvSkipCropCartoon)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.cropCartoonView).visibility)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.cartoonViewMagic).visibility)
        waitFor { editor.findViewById<View>(R.id.cartoonViewMagic).findViewById<View>(R.id.viewProgress).visibility == View.GONE }
        editor.tap(R.id.cartoonViewMagic, R.id.ivApply)
        val out = applied(editor, before, R.id.cartoonViewMagic)
        assertEquals(60, out.width)
        assertTrue((0 until 60).map { out.getPixel(it, 30) }.distinct().size < 20)
    }

    @Test
    fun artStyleHandsTheCroppedPhotoToTheStyleView() {
        val editor = openEditor(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) })
        editor.openTool(ItemKey.BEAUTY_STYLE)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.cropCartoonView).visibility)
        editor.tap(R.id.cropCartoonView, R.id.ivApplyCropCartoon)
        waitFor { editor.findViewById<View>(R.id.viewStyleTransferMagic).visibility == View.VISIBLE }
        assertEquals(View.GONE, editor.findViewById<View>(R.id.cropCartoonView).visibility)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.cartoonViewMagic).visibility)
    }

}
