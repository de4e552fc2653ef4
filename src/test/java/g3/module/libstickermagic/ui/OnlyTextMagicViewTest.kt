/*
 * Drives OnlyTextMagicView through its own views and listener. openTool builds an AppCompat
 * activity, installs a listener that records apply, close and lock callbacks into the test's
 * fields, points the view at catalogue addresses built from ContentHost.base(), creates it and
 * hands it a 200x100 blue photo. Each test then types through the input panel, taps swatches,
 * templates or fonts, and reads the outcome from the layer's stickers or from the bitmap the
 * listener received. Taps idle the main looper, and waitFor polls for data that arrives
 * asynchronously. Shared unlock flags are cleared after every test.
 */
package g3.module.libstickermagic.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentHost
import contentserver.ContentServer
import g3.magic.module.stickerview.customview.sticker.TextSticker
import g3.module.libstickermagic.R
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import g3.module.libstickermagic.apputils.StickerConstant
import g3.module.libstickermagic.texton.CustomTextLayoutEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.TimeUnit

/**
 * The text tool driven as the editor drives it: open on a photo, add a text, style it, tick.
 */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class, qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnlyTextMagicViewTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startContent() {
            ContentServer.start()
        }

        /**
         * Serves as the base for both the font catalogue and, extended with font%2F, the font file
         * addresses.
         */
        private const val BUCKET = "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"
    }

    /**
     * Written only by the listener: result and applied by the tick, closed by close, lockShown
     * counted on every onShowDialogLock so a test can check that a later click asked nothing more.
     */
    private var result: Bitmap? = null
    private var applied = false
    private var closed = false
    private var lockShown = 0

    /**
     * StickerConstant lives beyond a single test; clearing both flags afterwards makes every test
     * start with locked styles.
     */
    @After
    fun resetUnlock() {
        StickerConstant.premium = false
        StickerConstant.unLockAds = false
    }

    // Photo 200x100 blue, fitted above the 220 dp panel and the 50 dp banner.
    private fun openTool(): OnlyTextMagicView {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() so that the activity's creation and the inflated
        // AppCompat views already see it.
        controller.get().setTheme(g3.editor.R.style.AppTheme)
        val activity = controller.setup().get()
        val view = OnlyTextMagicView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(view)
        // The listener goes in before createView and setBitmapOrigin, so no callback can come
        // before it is set.
        view.setMOnListenerOnlySticker(object : OnListenerOnlySticker {
            override fun onPickImage() {}
            override fun onShowDialogLock() {
                lockShown++
            }

            override fun onClickApply(bitmap: Bitmap?) {
                result = bitmap
                applied = true
            }

            override fun onClickClose(bitmap: Bitmap?) {
                closed = true
            }
        })
        // Three base and suffix pairs, in order: the quote catalogue, the font catalogue, and the
        // prefix and suffix of each downloadable font file.
        view.setUrl(
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-second-bucket.appspot.com/o/",
            "API%2FTextOnPhoto%2Fdata_en.json?alt=media",
            ContentHost.base() + BUCKET,
            "API%2Fcom.example.g3uiphotoeditor%2Ffont.json?alt=media",
            ContentHost.base() + BUCKET + "font%2F",
            ".zip?alt=media"
        )
        view.visibleTextBottomLayout(true)
        view.createView()
        view.setBitmapOrigin(photo(), false, 50, 220f)
        // Runs the main-looper tasks due within 100 ms, including delayed ones, so the layout and
        // first posts settle before a test touches anything.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        return view
    }

    private fun photo(): Bitmap =
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }

    private fun touch(target: View, action: Int, x: Float, y: Float, downTime: Long) {
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        target.dispatchTouchEvent(event)
        event.recycle()
    }

    /**
     * Buttons accept the default 0,0 point inside their bounds. The closing idle is needed because
     * a View runs its click after ACTION_UP through a posted runnable.
     */
    private fun tap(target: View, x: Float = 0f, y: Float = 0f) {
        val down = SystemClock.uptimeMillis()
        touch(target, MotionEvent.ACTION_DOWN, x, y, down)
        touch(target, MotionEvent.ACTION_UP, x, y, down)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sleeping lets background loads finish and idling delivers what they posted to the main
     * thread; the final assert turns a 5 s timeout into a failure rather than a silent pass.
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!what() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(what())
    }

    private fun typeText(view: OnlyTextMagicView, text: String) {
        tap(view.findViewById(R.id.toCustomTextLayoutAddText))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.toTextOnLayoutInput).visibility)
        view.findViewById<EditText>(R.id.toTextOnEdtInput).setText(text)
        // performClick skips touch dispatch; the idle after it runs whatever the apply posts, such
        // as adding the sticker to the layer.
        view.findViewById<View>(R.id.toTextOnBtnInputApply).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A RecyclerView binds no holders until it is measured and laid out. The first pass creates
     * rows at 480x64, scrollToPosition asks for the target, and the second pass binds it; the !!
     * fails the test if the position is still off screen.
     */
    private fun item(rv: RecyclerView, position: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 64)
        rv.scrollToPosition(position)
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 64)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun layer(view: OnlyTextMagicView) = view.findViewById<StickerViewLayout>(R.id.onlyTextStickerViewLayout)

    /**
     * A pixel counts when its three channel differences add up to under 40, alpha ignored. Example
     * against F44336 (244,67,54): a pixel of (250,60,50) gives 6+7+4=17 and counts; an edge pixel
     * blended toward blue goes past 40 and does not.
     */
    private fun countNear(bitmap: Bitmap, color: Int): Int {
        var n = 0
        for (x in 0 until bitmap.width) for (y in 0 until bitmap.height) {
            val p = bitmap.getPixel(x, y)
            if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color)) +
                Math.abs(Color.blue(p) - Color.blue(color)) < 40) n++
        }
        return n
    }

    @Test
    fun aTypedTextInThePickedColourIsDrawnIntoThePhoto() {
        // The paint colour is checked on the sticker before the tick, so a failure shows whether
        // the swatch or the merge went wrong.
        val view = openTool()
        typeText(view, "HH")
        assertEquals(1, layer(view).stickers.size)
        // the colour strip: red (F44336) is its third swatch
        val red = Color.parseColor("#F44336")
        val swatch = item(view.findViewById(R.id.toStyleColorRv), 2)
        tap(swatch.findViewById(R.id.toCustomTextLayoutColorItemRoot))
        assertEquals(red, (layer(view).stickers[0] as TextSticker).paint.color)

        tap(view.findViewById(R.id.toCustomTextBtnApply))

        assertTrue(applied)
        val merged = result!!
        assertEquals(200, merged.width)
        assertEquals(100, merged.height)
        // the text stands in the middle of the photo, in red; the corners stay blue
        assertTrue(countNear(merged, red) > 10)
        assertEquals(Color.BLUE, merged.getPixel(5, 5))
        assertEquals(Color.BLUE, merged.getPixel(195, 95))
        assertFalse(merged.sameAs(photo()))
    }

    @Test
    fun aBlankTextAddsNothingAndTheTickHandsBackThePhoto() {
        val view = openTool()
        // Three spaces: the view adds no sticker for them, and the tick still hands back a bitmap
        // equal to the untouched photo.
        typeText(view, "   ")
        assertEquals(0, layer(view).stickers.size)
        tap(view.findViewById(R.id.toCustomTextBtnApply))
        assertTrue(result!!.sameAs(photo()))
    }

    @Test
    fun closeHandsBackNothing() {
        // Close reports through onClickClose, never onClickApply, and leaves the layer empty even
        // though a text had been added.
        val view = openTool()
        typeText(view, "Hi")
        tap(view.findViewById(R.id.toCustomTextBtnClose))
        assertTrue(closed)
        assertFalse(applied)
        assertEquals(0, layer(view).stickers.size)
    }

    @Test
    fun aLockedStyleAsksForUnlockUntilThePurchase() {
        val view = openTool()
        typeText(view, "Hi")
        val edit = view.findViewById<CustomTextLayoutEditText>(R.id.toTextOnCustomEditText)
        // The templates depend on the style adapter, which is set only once its data has arrived.
        waitFor { edit.mStyleTextViewAdapter != null }
        val templates = view.findViewById<RecyclerView>(R.id.toTemplateRv)
        val last = templates.adapter!!.itemCount - 1
        val sticker = layer(view).stickers[0] as TextSticker
        val before = sticker.paint.color

        // Locked: the first click asks for the unlock once and leaves the colour as it was.
        item(templates, last).performClick()
        assertEquals(1, lockShown)
        assertEquals(before, sticker.paint.color)

        // After updateBuyVip(true) the same click applies the look, and lockShown stays at 1.
        view.updateBuyVip(true)
        item(templates, last).performClick()
        assertEquals(1, lockShown)
        // the last ready-made look: amber text
        assertEquals(Color.parseColor("#FFC107"), sticker.paint.color)
    }

    @Test
    fun aFontFromTheCatalogueIsDownloadedAndSetOnTheText() {
        val view = openTool()
        typeText(view, "Hi")
        val fonts = view.findViewById<RecyclerView>(R.id.toStyleLayoutFontRv)
        val before = fonts.adapter!!.itemCount
        // the first item opens the online fonts
        item(fonts, 0).performClick()
        val online = view.findViewById<RecyclerView>(R.id.toFontOnlineRv)
        waitFor { (online.adapter?.itemCount ?: 0) == 1 }
        online.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        online.layout(0, 0, 480, 400)
        online.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The download finishes when the local list grows by one; the new font sits at index
        // before, at the end.
        waitFor { fonts.adapter!!.itemCount == before + 1 }

        val sticker = layer(view).stickers[0] as TextSticker
        // The width is read before the font click so the change of face can be seen as a change of
        // measured size.
        val width = sticker.width
        item(fonts, before).performClick()
        assertNotEquals(Typeface.DEFAULT, sticker.paint.typeface)
        // the monospaced font sets "Hi" wider than the default face does
        assertNotEquals(width, sticker.width)
    }

    @Test
    fun aQuoteOfTheLocaleFillsTheInput() {
        val view = openTool()
        // Only opening the input is needed here; the quotes load on their own, three of them for
        // this locale.
        tap(view.findViewById(R.id.toCustomTextLayoutAddText))
        val quotes = view.findViewById<RecyclerView>(R.id.toTextOnRvQuote)
        waitFor { (quotes.adapter?.itemCount ?: 0) == 3 }
        quotes.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        quotes.layout(0, 0, 480, 400)
        // Clicking the second quote copies its text into the input field.
        quotes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Smile, it looks good on you.", view.findViewById<EditText>(R.id.toTextOnEdtInput).text.toString())
    }

    @Test
    fun tappingTheSelectedTextOpensItForEditingAndKeepsOneSticker() {
        val view = openTool()
        typeText(view, "Hi")
        val layer = layer(view)
        // The typed sticker is the selected one, so a tap on its mapped centre opens the editor
        // instead of selecting it.
        val sticker = layer.stickers[0] as TextSticker
        val center = sticker.getMappedCenter()
        tap(layer, center.x, center.y)
        val input = view.findViewById<EditText>(R.id.toTextOnEdtInput)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.toTextOnLayoutInput).visibility)
        assertEquals("Hi", input.text.toString())
        input.setText("Hello")
        view.findViewById<View>(R.id.toTextOnBtnInputApply).performClick()
        // The edit changes the existing sticker in place: still one sticker, the same object now
        // holding the new text, its centre x within 1 px.
        assertEquals(1, layer.stickers.size)
        assertEquals("Hello", sticker.text)
        // it keeps its centre
        assertEquals(center.x, sticker.getMappedCenter().x, 1f)
    }
}
