package g3.editor.magic.beauty

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import g3.editor.R
import g3.editor.magic.data.entities.ItemKey
import g3.magic.sky.module.ui.customview.MGSTouchView
import g3.module.brush.ui.customview.BrushView
import g3.module.brush.ui.view.BrushViewMagic
import g3.module.libspiralmagic.ui.customview.CustomViewCutOut
import g3.module.libspiralmagic.ui.customview.TouchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The editor's tools that cut the person out or draw on the photo (BeautyEditorPhotoToolsTest has the others). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BeautyEditorCutOutToolsTest {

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
    fun spiralCutsThePersonOutAndWindsTheChosenSpiralAroundThem() {
        val editor = openEditor(person())
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_SPIRAL)
        // the cut-out has the person and transparent surroundings: the spiral opens at once
        waitFor { editor.findViewById<View>(R.id.mSpiralCustomView).visibility == View.VISIBLE }
        assertEquals(View.GONE, editor.findViewById<View>(R.id.llViewLoadingBeauty).visibility)
        editor.tapInList(R.id.mSpiralCustomView, R.id.mgSpiralRcvItem, 0)
        // the chosen spiral is drawn once its pictures have come: its gold band crosses the middle
        waitFor {
            val drawn = editor.findViewById<TouchView>(R.id.mgSpiralTouchView).genBitmapBg()
            (0 until drawn.width).any { drawn.getPixel(it, drawn.height / 2) == Color.rgb(255, 215, 0) }
        }
        editor.tap(R.id.mSpiralCustomView, R.id.mgSpiralIvTick)
        val out = applied(editor, before, R.id.mSpiralCustomView)
        // the first spiral: a gold band across the middle, around the person
        assertEquals(Color.rgb(255, 215, 0), out.getPixel(50, 30))
        assertEquals(Color.BLUE, out.getPixel(50, 5))
    }

    @Test
    fun theSpiralsFocusShowsThePhotoToPaintThePersonOn() {
        val editor = openEditor(person())
        editor.openTool(ItemKey.BEAUTY_SPIRAL)
        waitFor { editor.findViewById<View>(R.id.mSpiralCustomView).visibility == View.VISIBLE }
        editor.tap(R.id.mSpiralCustomView, R.id.mgSpiralIvFocus)
        val focus = editor.findViewById<View>(R.id.mFocusSpiralCustomViewBeauty)
        val cut = focus.findViewById<CustomViewCutOut>(R.id.customViewCutOut)
        waitFor { cut.bitmapDraw != null && focus.findViewById<View>(R.id.mgSpiralProgressBarLoading).visibility == View.GONE }
        // the area as the screen draws it: the photo's blue beside the person
        val area = focus.findViewById<View>(R.id.layoutContainerGestureView)
        val shown = Bitmap.createBitmap(area.width, area.height, Bitmap.Config.ARGB_8888)
        area.draw(Canvas(shown))
        assertEquals(Color.BLUE, shown.getPixel(cut.left + 2, cut.top + cut.height / 2))
    }

    @Test
    fun focusKeepsThePersonSharpAndBlursTheRest() {
        // a checker of two near greys (plain to the cut-out, changed by a blur) with a red figure in the middle
        val photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        for (y in 0 until 40) for (x in 0 until 40) {
            val figure = x in 14..25 && y in 10..29
            photo.setPixel(x, y, if (figure) Color.RED else if ((x + y) % 2 == 0) Color.rgb(200, 200, 200) else Color.rgb(220, 220, 220))
        }
        val editor = openEditor(photo)
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_FOCUS)
        // the person is cut out once the shape catalogue has come; the loading cover then fades
        val loading = editor.findViewById<View>(R.id.foLayoutLoading)
        waitFor { loading.visibility != View.VISIBLE || loading.alpha == 0f }
        editor.tap(R.id.foFocusView, R.id.foLayoutApply)
        val out = applied(editor, before, R.id.foFocusView)
        assertEquals(Color.RED, out.getPixel(20, 20))
        assertNotEquals(before.getPixel(3, 3), out.getPixel(3, 3))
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
    fun artStylePaintsTheCroppedPhotoInThePickedStyle() {
        // green with a grey band: two colours the style moves to its own
        val photo = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.GREEN)
            for (y in 140 until 180) for (x in 0 until 240) setPixel(x, y, Color.GRAY)
        }
        val editor = openEditor(photo)
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_STYLE)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.cropCartoonView).visibility)
        editor.tap(R.id.cropCartoonView, R.id.ivApplyCropCartoon)
        waitFor { editor.findViewById<View>(R.id.viewStyleTransferMagic).visibility == View.VISIBLE }
        assertEquals(View.GONE, editor.findViewById<View>(R.id.cropCartoonView).visibility)
        // style_transfer.json: the first style, "Dusk", an orange to purple gradient
        editor.tapInList(R.id.viewStyleTransferMagic, R.id.rvStyleItem, 0)
        val list = editor.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvStyleItem)
        // the picked style shows its settings button once the photo is painted in it
        waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.btnConfig)?.visibility == View.VISIBLE }
        editor.tap(R.id.viewStyleTransferMagic, R.id.ivApplyStyle)
        val out = applied(editor, before, R.id.viewStyleTransferMagic)
        val c = out.getPixel(out.width / 2, out.height / 4)
        assertNotEquals(Color.GREEN, c)
        assertTrue("${Integer.toHexString(c)} is not in the style's warm colours", Color.red(c) > Color.green(c))
    }

    @Test
    fun skyPutsTheChosenCatalogueSkyWhereThePhotosSkyWas() {
        // an overcast sky all round a dark figure standing on the bottom edge
        val overcast = Color.rgb(220, 220, 220)
        val figure = Color.rgb(40, 40, 40)
        val photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply {
            eraseColor(overcast)
            for (y in 30 until 60) for (x in 20 until 40) setPixel(x, y, figure)
        }
        val editor = openEditor(photo)
        // the device is online, as the sky tool checks before it fetches its catalogue and a sky
        val network = editor.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_SKY)
        val drawn = editor.findViewById<MGSTouchView>(R.id.mgNewSkyDrawView)
        // the person and the sky are cut and the catalogue has come: the photo is in the draw view
        waitFor { drawn.mBmOrigin != null }
        // sky.json: tiles 0, 1 are the blue folder's, 2 the first of the sunset folder (orange)
        editor.tapInList(R.id.mSkyCustomView, R.id.mpSkyRcvItemSky, 2)
        waitFor { drawn.mBmSkyServerOrigin != null }
        editor.tap(R.id.mSkyCustomView, R.id.mgMagicIvTick)

        val out = applied(editor, before, R.id.mSkyCustomView)
        val sky = out.getPixel(out.width / 2, out.height / 10)
        assertTrue("sky: ${Integer.toHexString(sky)}", Color.red(sky) > Color.blue(sky) + 60)
        // the figure stays dark, only lit a little by the sky's blurred light that the tool blends over the whole photo
        val person = out.getPixel(out.width / 2, out.height * 9 / 10)
        assertTrue("figure: ${Integer.toHexString(person)}", listOf(Color.red(person), Color.green(person), Color.blue(person)).all { it < 80 })
    }

    @Test
    fun brushStampsItsStrokeOnThePhoto() {
        val editor = openEditor(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        val before = editor.bitmapOrigin!!
        editor.openTool(ItemKey.BEAUTY_BRUSH)
        val tool = editor.findViewById<BrushViewMagic>(R.id.brushViewMagic)
        val canvas = tool.findViewById<BrushView>(R.id.brushView)
        // the brush view tells its panel when a picked brush's icons have loaded; the test listens in on the way
        var iconsLoaded = false
        canvas.setOnBrushListener(object : BrushView.BrushViewListener by tool {
            override fun onProgress(loaded: Boolean) {
                iconsLoaded = loaded
                tool.onProgress(loaded)
            }
        })
        // the draw area is sized to the photo once laid out; the panel's progress cover then goes
        val progress = tool.findViewById<View>(R.id.rlProgress)
        waitFor { progress.visibility == View.GONE && canvas.width > 0 && !canvas.isLayoutRequested }
        // brush.json: tile 0 is the colour dot brush
        editor.tapInList(R.id.brushViewMagic, R.id.rcIConBrush, 0)
        waitFor { iconsLoaded }
        assertTrue(iconsLoaded)
        val t = SystemClock.uptimeMillis()
        val y = canvas.height / 2f
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, canvas.width * 0.1f, y, 0))
        for (i in 1..8) canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, canvas.width * (0.1f + 0.1f * i), y, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, canvas.width * 0.9f, y, 0))
        editor.tap(R.id.brushViewMagic, R.id.imgSave)

        val out = applied(editor, before, R.id.brushViewMagic)
        assertTrue((0 until 60).any { out.getPixel(it, 30) != Color.WHITE })
        assertEquals(Color.WHITE, out.getPixel(30, 2))
    }
}
