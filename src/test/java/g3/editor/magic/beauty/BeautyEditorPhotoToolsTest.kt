/*
 * Checks each photo tool of BeautyEditorActivity end to end: a small synthetic bitmap whose
 * colours make the expected change measurable is opened in the editor, the tool is driven with
 * taps, seek bar values or dispatched touch events, and the result is read pixel by pixel. Every
 * applying test ends in applied, which needs both a new bitmapOrigin object and the tool's panel
 * gone; the locked effect test instead needs the same object kept. solid, luminance and spread
 * build the inputs and measure the outputs, while waitFor and idleFor space out steps that load
 * asynchronously.
 */
package g3.editor.magic.beauty

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import g3.editor.R
import g3.editor.userTap
import g3.editor.magic.data.entities.ItemKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import kotlin.math.min

/**
 * One job per tool, through the editor as the app opens it: the tool's item in its tab (or the home tile's
 * BEAUTY_CATE), the tool driven as a user does, apply; the editor's photo is then the tool's result and the panel
 * has closed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BeautyEditorPhotoToolsTest {

    /**
     * An ARGB_8888 bitmap of w by h, every pixel set to the one colour.
     */
    private fun solid(w: Int, h: Int, color: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /**
     * The weights add up to 1000, so the result is luma scaled by 1000: grey 100 gives 100000, and
     * one grey level more adds 1000.
     */
    private fun luminance(c: Int) = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114

    /** The photo changed to the tool's result, the panel closed. */
    private fun applied(editor: BeautyEditorActivity, before: Bitmap, panel: Int): Bitmap {
        // The change is judged by reference, not by pixels; the asserts repeat both conditions so
        // the test fails here if the wait ended without them.
        waitFor { editor.bitmapOrigin !== before && editor.findViewById<View>(panel).visibility == View.GONE }
        assertEquals(View.GONE, editor.findViewById<View>(panel).visibility)
        assertNotSame(before, editor.bitmapOrigin)
        return editor.bitmapOrigin!!
    }

    @Test
    fun aWarmFilterTileWarmsThePhoto() {
        // On a neutral grey with equal channels, any warm shift shows up directly as red above
        // blue.
        val editor = openEditor(solid(40, 30, Color.rgb(128, 128, 128)))
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_FILTER)
        // the tiles ignore taps within 320 ms of the last one
        idleFor(400)
        editor.tapInList(R.id.filterBeautyView, R.id.rcListFilter, 1)
        waitFor { editor.findViewById<View>(R.id.llViewLoadingFilter).visibility == View.GONE }
        editor.tap(R.id.filterBeautyView, R.id.txtApplyFilter)
        // warm 1 is #FF9A3C in overlay at 50 %
        val c = applied(editor, before, R.id.filterBeautyView).getPixel(20, 15)
        // Red must beat blue by more than 60 levels, far beyond rounding noise.
        assertTrue(Color.red(c) > Color.blue(c) + 60)
    }

    @Test
    fun sketchTurnsThePhotoIntoGreyPencil() {
        // A 40 by 40 red square centred on blue, so (40, 40) is red and (3, 3) is plain blue.
        val photo = solid(80, 80, Color.BLUE).apply { for (x in 20 until 60) for (y in 20 until 60) setPixel(x, y, Color.RED) }
        val editor = openEditor(photo)
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_SKETCH)
        editor.tap(R.id.sketchViewMagic, R.id.txtApplySketch)
        val sketch = applied(editor, before, R.id.sketchViewMagic)
        val c = sketch.getPixel(40, 40)
        // Equal channels prove the centre became grey, and the flat blue corner must turn pure
        // white.
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c))
        assertEquals(Color.WHITE, sketch.getPixel(3, 3))
    }

    @Test
    fun adjustBrightensThePhoto() {
        val grey = Color.rgb(100, 100, 100)
        val editor = openEditor(solid(40, 30, grey))
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_ADJUSTMENT)
        // The progress is set in code, not by a drag; the check then needs luminance above 150000,
        // more than 50 grey levels over the input's 100000.
        editor.findViewById<SeekBar>(R.id.seekBarBrightness).progress = 150
        editor.tap(R.id.mAdjustCustomView, R.id.txtApplyAdjust)
        assertTrue(luminance(applied(editor, before, R.id.mAdjustCustomView).getPixel(20, 15)) > luminance(grey) + 50 * 1000)
    }

    @Test
    fun aBlueToneTintsThePhotoBlue() {
        val editor = openEditor(solid(40, 30, Color.rgb(128, 128, 128)))
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_TONE)
        // The test waits for the seek bar row to show before saving.
        editor.tapInList(R.id.toneView, R.id.rcViewTone, 2)
        waitFor { editor.findViewById<View>(R.id.llViewSeekbar).visibility == View.VISIBLE }
        editor.tap(R.id.toneView, R.id.txtSaveFilter)
        val c = applied(editor, before, R.id.toneView).getPixel(20, 15)
        assertTrue(Color.blue(c) > Color.red(c) + 30)
    }

    @Test
    fun cropToAPresetRatioCutsThePhotoToIt() {
        // A 4:5 crop of this 200 by 100 photo keeps the full height of 100 and takes a width of
        // 100 * 4 / 5 = 80.
        val editor = openEditor(solid(200, 100, Color.GREEN))
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_CROP)
        // the second rectangle preset is 4:5
        editor.tapInList(R.id.viewCropImage, R.id.recyclerViewCrop, 1)
        editor.tap(R.id.viewCropImage, R.id.ivApply)
        val cropped = applied(editor, before, R.id.viewCropImage)
        assertEquals(100, cropped.height)
        assertEquals(80, cropped.width)
        // a turn of the screen rebuilds the editor and the crop tool's fragment with it
        editor.recreate()
        // No assertion follows, so this step passes as long as rebuilding and idling do not throw.
        idleFor(600)
    }

    @Test
    fun skinSmoothingEvensOutNoise() {
        // Seed 7 makes the noise the same on every run; n lies in -15..15 and shifts all three
        // channels together.
        val random = java.util.Random(7)
        val photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        for (y in 0 until 64) for (x in 0 until 64) {
            val n = random.nextInt(31) - 15
            photo.setPixel(x, y, Color.rgb(200 + n, 150 + n, 130 + n))
        }
        val editor = openEditor(photo)
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_SKIN)
        editor.tap(R.id.spinKitView, R.id.ivApplySkin)
        val smooth = applied(editor, before, R.id.spinKitView)
        // Smoothing must cut the red variance by more than 30 %.
        assertTrue(spread(smooth) < spread(before) * 0.7)
    }

    /**
     * Population variance of the red channel over every pixel: reds of 185 and 215 have a mean of
     * 200 and a variance of 225.
     */
    private fun spread(bitmap: Bitmap): Double {
        val values = (0 until bitmap.height).flatMap { y -> (0 until bitmap.width).map { x -> Color.red(bitmap.getPixel(x, y)).toDouble() } }
        val mean = values.average()
        return values.sumOf { (it - mean) * (it - mean) } / values.size
    }

    @Test
    fun slimNarrowsTheFigureWhereDragged() {
        // a dark figure 40 px wide on white
        val photo = solid(100, 60, Color.WHITE).apply { for (y in 0 until 60) for (x in 30 until 70) setPixel(x, y, Color.BLACK) }
        val editor = openEditor(photo)
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_SLIM)
        // The first child of flSlimImage is the view that takes the touches.
        val area = editor.findViewById<View>(R.id.slimMagicView).findViewById<FrameLayout>(R.id.flSlimImage).getChildAt(0)
        // The photo is assumed fitted inside the view at its aspect ratio and centred; for a 200
        // by 200 area, scale is 2, dx is 0 and y is 40 + 60 = 100.
        val scale = min(area.width / 100f, area.height / 60f)
        val dx = (area.width - 100 * scale) / 2
        val y = (area.height - 60 * scale) / 2 + 30 * scale
        // drag the figure's right edge at row 30 from x 70 to x 58
        val t = SystemClock.uptimeMillis()
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx + 70 * scale, y, 0))
        // Each move steps 3 photo pixels left (67, 64, 61, 58), and the lift ends at 58.
        for (i in 1..4) area.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, dx + (70 - 3 * i) * scale, y, 0))
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, dx + 58 * scale, y, 0))
        editor.tap(R.id.slimMagicView, R.id.ivApplySlim)
        val slim = applied(editor, before, R.id.slimMagicView)
        // Counts the pixels in a row with red below 128; the figure starts at 40 in every row.
        val dark = { row: Int -> (0 until slim.width).count { Color.red(slim.getPixel(it, row)) < 128 } }
        // The dragged row must lose more than 4 dark pixels, while row 2, far from the drag, keeps
        // exactly 40.
        assertTrue(dark(30) < 36)
        assertEquals(40, dark(2))
    }

    @Test
    fun bodyTunerStretchesTheMarkedBand() {
        // blue, with the middle third (the band marked at first) red
        val photo = solid(20, 30, Color.BLUE).apply { for (y in 10 until 20) for (x in 0 until 20) setPixel(x, y, Color.RED) }
        val editor = openEditor(photo)
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_BODY_TUNER)
        // At progress 100 the photo must grow from 30 to 35 rows and the red band from 10 rows to
        // 14..16.
        editor.findViewById<SeekBar>(R.id.sbBodyTuner).progress = 100
        editor.tap(R.id.bodyTunerView, R.id.ivApplyBodyTuner)
        val tuned = applied(editor, before, R.id.bodyTunerView)
        assertEquals(35, tuned.height)
        assertTrue((0 until tuned.height).count { Color.red(tuned.getPixel(5, it)) > 128 } in 14..16)
    }

    @Test
    fun theHomeGlitchTileOpensGlitchAndItsRgbSplitIsApplied() {
        // a white stripe (columns 20..29) on black
        val photo = solid(60, 20, Color.BLACK).apply { for (x in 20 until 30) for (y in 0 until 20) setPixel(x, y, Color.WHITE) }
        // The category string opens the glitch tool directly, so its panel is already showing
        // without openTool.
        val editor = openEditor(photo, cate = "TYPE_BEAUTY_GLITCH")
        val before = editor.bitmapOrigin!!
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.glitchViewMagic).visibility)
        editor.tapInList(R.id.glitchViewMagic, R.id.rcImageGlitch, 1)
        editor.tap(R.id.glitchViewMagic, R.id.ic_apply_beauty)
        val out = applied(editor, before, R.id.glitchViewMagic)
        // red comes from the right, blue from the left
        assertEquals(Color.rgb(255, 0, 0), out.getPixel(19, 5) or 0xFF000000.toInt())
        assertEquals(Color.rgb(0, 255, 255), out.getPixel(29, 5) or 0xFF000000.toInt())
    }

    @Test
    fun aLockedEffectAsksTheEditorsUnlockDialogAndLeavesThePhoto() {
        val editor = openEditor(solid(20, 10, Color.GRAY))
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_EFFECT)
        val list = editor.findViewById<View>(R.id.effectViewMagic).findViewById<android.view.ViewGroup>(R.id.listEffect)
        // The sixth tile must exist and show its thumbnail before it is scrolled to and tapped.
        waitFor { list.childCount > 5 }
        // each tile shows its thumbnail, served by name (thumbs.example/IconEffectsGPU/<title>.png)
        waitFor { (list.getChildAt(5).findViewById<android.widget.ImageView>(R.id.gpu_image_filter)).drawable != null }
        // effect_magic.json: percent_ads 30 of 12 effects -> tiles 0..2 are free
        // the user swipes the strip to the sixth tile, then taps it
        editor.findViewById<android.widget.HorizontalScrollView>(R.id.mgLayoutScrollViewEffect).scrollTo(list.getChildAt(5).left, 0)
        userTap(list.getChildAt(5).findViewById(R.id.relative_root_item_effects))
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The very same bitmap object must remain, so no effect was applied.
        assertSame(before, editor.bitmapOrigin)
    }

    @Test
    fun hairColourTintsThePaintedHairOnly() {
        val grey = Color.rgb(128, 128, 128)
        val editor = openEditor(solid(60, 60, grey))
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_HAIR)
        val canvas = editor.findViewById<FrameLayout>(R.id.flHairImage).getChildAt(0)
        val t = SystemClock.uptimeMillis()
        // Only a down at 40 % height and an up at 60 %, with no move, mark the centre column as
        // hair.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, canvas.width / 2f, canvas.height * 0.4f, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, canvas.width / 2f, canvas.height * 0.6f, 0))
        // hair.json: tile 2 is the red colour
        editor.tapInList(R.id.hairColorView, R.id.rvHairColor, 2)
        // Each poll renders the canvas view into a fresh bitmap and needs a red dominant centre,
        // so the preview shows the tint before apply.
        waitFor {
            val shown = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
            canvas.draw(android.graphics.Canvas(shown))
            shown.getPixel(canvas.width / 2, canvas.height / 2).let { Color.red(it) > Color.blue(it) + 40 }
        }
        editor.tap(R.id.hairColorView, R.id.ivApplyHair)

        val out = applied(editor, before, R.id.hairColorView)
        // The centre, on the painted stroke, must be red dominant, while the untouched corner must
        // keep the exact grey.
        assertTrue(out.getPixel(30, 30).let { Color.red(it) > Color.green(it) + 40 && Color.red(it) > Color.blue(it) + 40 })
        assertEquals(grey, out.getPixel(5, 5))
    }
}
