/*
 * Runs BGChangeMagicView inside a themed AppCompatActivity, with the storage and ads helpers set
 * up the way the app sets them up. Each apply callback's bitmap is stored in results under a key.
 * open chooses a category by its ordinal, gives the view a 60x60 photo of a red square on grey
 * stripes, and waits for the category's list to fill. tapItem lays that list out at 480x800 and
 * clicks one item. Each test then checks its category's result: the background pixels are replaced
 * while the red centre stays, and the blur and picture detail screens are gone after a save.
 */
package g3.module.backgroundchanger.reskin

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentServer
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.reskin.callback.IBgChangeCallback
import g3.module.backgroundchanger.reskin.datacallback.IBgChangeDataCallback
import g3.module.backgroundchanger.reskin.travel.stickerview.StickerViewBGChange
import g3.module.backgroundchanger.reskin.utils.ViewUtils
import g3.module.dialogmagic.unlock.TimeAdsManage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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
 * The background changer driven as the editor drives it: the tab to show, then the photo; the person is cut out and
 * a tap on an item of the tab's list gives the result to the listener.
 */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class, qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BGChangeMagicViewTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startContent() {
            ContentServer.start()
        }

        /**
         * These are opaque greys of level 100 and 130 on every channel; their mean, 115, is what a
         * blur across the 2 px stripes should come close to.
         */
        private const val GREY_1 = 0xFF646464.toInt()
        private const val GREY_2 = 0xFF828282.toInt()
    }

    private lateinit var activity: AppCompatActivity
    private lateinit var view: BGChangeMagicView
    /**
     * Keyed by "bg", "blur", "effect", "emoji", "gradient" and "color"; the tests read it with !!,
     * so a callback that never came makes the test throw.
     */
    private val results = HashMap<String, Bitmap>()
    private var lockShown = false

    @Before
    fun setUp() {
        // as ConstantMagic.setFolder does
        ViewUtils.urlFrame = "com.example.g3uiphotoeditor"
        // Both are static, so they are reset here to keep an unlock or a data callback from an
        // earlier test out of this one.
        BackgroundChangerPresenterV2.unLockAds = false
        BGChangeMagicView.setDataCallback(null)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the activity before setup() creates it, so the views inflated later
        // get the app theme.
        controller.get().setTheme(g3.editor.R.style.AppTheme)
        activity = controller.setup().get()
        // as GlobalApplication does
        com.orhanobut.hawk.Hawk.init(activity).build()
        TimeAdsManage.init(activity)
        view = BGChangeMagicView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(view)
        view.setBGChangeListener(object : IBgChangeCallback {
            override fun onApplyBGChange(bitmap: Bitmap) { results["bg"] = bitmap }
            override fun onApplyBlur(bitmap: Bitmap) { results["blur"] = bitmap }
            override fun onApplyEffect(bitmap: Bitmap) { results["effect"] = bitmap }
            override fun onApplyEmoji(bitmap: Bitmap) { results["emoji"] = bitmap }
            override fun onApplyGradientColor(bitmap: Bitmap) { results["gradient"] = bitmap }
            override fun onApplySingleColor(bitmap: Bitmap) { results["color"] = bitmap }
            override fun onClose() {}
            override fun showDialogLock() { lockShown = true }
        })
    }

    // Photo 60x60: a background of grey stripes (2 px) around a red person of 20x20 in the middle.
    private fun photo(): Bitmap {
        val bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)
        for (y in 0 until 60) for (x in 0 until 60) {
            // x / 2 % 2 changes every two columns: columns 0–1 are GREY_1, 2–3 are GREY_2, and so
            // on. The person covers x and y from 20 to 39.
            bitmap.setPixel(x, y, if (x in 20 until 40 && y in 20 until 40) Color.RED else if (x / 2 % 2 == 0) GREY_1 else GREY_2)
        }
        return bitmap
    }

    private fun waitFor(condition: () -> Boolean) {
        // Waits up to 10 s and moves the looper clock 50 ms on each pass; the last idle runs
        // whatever is due once the condition holds or the time runs out.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            SystemClock.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(cate: BGChangeTypeCate): Bitmap {
        val photo = photo()
        view.setCateWillShowIndex(cate.ordinal)
        view.setBitmap(photo)
        // A missing list or adapter counts as 0 items, so the wait goes on until the list shows at
        // least one item.
        waitFor { list()?.adapter?.itemCount ?: 0 > 0 }
        return photo
    }

    /**
     * The item list is looked for inside flBgChangeList only.
     */
    private fun list(): RecyclerView? = view.findViewById<View>(R.id.flBgChangeList)
        .findViewById(R.id.recycleStaticPhoto)

    private fun tapItem(position: Int) {
        val rv = list()!!
        // The list is measured and laid out by hand at the size from the qualifiers, so a view
        // holder exists for the position asked for.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        // The click goes to the item's image view, not to the item's root view.
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.imgBgChangeItem).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun colourPutsThePersonOnThatColour() {
        var colorActive = false
        BGChangeMagicView.setDataCallback(object : IBgChangeDataCallback {
            override fun onColorActive() { colorActive = true }
        })
        open(BGChangeTypeCate.TYPE_COLOR)
        // onColorActive is expected to have been called during open.
        assertTrue(colorActive)
        // the second colour of the list is black
        tapItem(1)
        val result = results["color"]!!
        assertEquals(60, result.width)
        // Opposite corners of the background are both black, while the person in the centre stays
        // red.
        assertEquals(Color.BLACK, result.getPixel(3, 3))
        assertEquals(Color.BLACK, result.getPixel(55, 50))
        assertEquals(Color.RED, result.getPixel(30, 30))
    }

    @Test
    fun blurListHasTenLevelsAndItsScreenBlursOnlyTheBackground() {
        open(BGChangeTypeCate.TYPE_BLUR)
        // The blur levels are the odd numbers from 3 to 21, ten in all.
        assertEquals(listOf(3, 5, 7, 9, 11, 13, 15, 17, 19, 21), BackgroundChangerPresenterV2.listBgBlur.map { it.blurValue })
        // blur 3: the detail screen opens over the activity; its save hands back the photo with the stripes blurred
        tapItem(0)
        waitFor { activity.findViewById<View>(R.id.btnBlurSave) != null }
        activity.findViewById<View>(R.id.btnBlurSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val result = results["blur"]!!
        val corner = Color.red(result.getPixel(5, 5))
        // 101..129 takes in the 115 mean but rules out either pure grey, 100 or 130.
        assertTrue("stripes averaged: $corner", corner in 101..129)
        assertEquals(Color.RED, result.getPixel(30, 30))
        // Saving closes the blur screen, so its button is gone from the activity.
        assertNull(activity.findViewById<View>(R.id.btnBlurSave))
    }

    @Test
    fun emojiScreenTilesThePatternBehindThePerson() {
        open(BGChangeTypeCate.TYPE_EMOJI)
        // The emoji category offers two patterns.
        assertEquals(2, BackgroundChangerPresenterV2.listBgEmoji.size)
        tapItem(0)
        // the tile arrives from the content server
        waitFor { g3.module.backgroundchanger.ui.dialog.utils.BgEmojiUtils.emoji != null }
        activity.findViewById<View>(R.id.viewSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val result = results["emoji"]!!
        assertEquals(Color.RED, result.getPixel(30, 30))
        // the yellow dots of the pattern (no blue) lie over the grey stripes; the pattern, at the scale of the
        // photo (60 px) to the view (480 px), covers the middle of the photo
        assertTrue((12 until 57).count { x -> Color.blue(result.getPixel(x, 15)) < Color.blue(GREY_1) } >= 5)
    }

    @Test
    fun backgroundPictureGoesBehindThePerson() {
        var bgActive = false
        BGChangeMagicView.setDataCallback(object : IBgChangeDataCallback {
            override fun onBgChangeActive() { bgActive = true }
        })
        open(BGChangeTypeCate.TYPE_BACKGROUND)
        assertTrue(bgActive)
        // the first picture of "beach" is blue (720x960); the person is fitted into it, centred
        tapItem(0)
        // The person is placed in this sticker view once the picture has loaded.
        val sticker = activity.findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
        // the picture arrives from the content server, then the person is put on it
        waitFor { sticker.currentStickerFocus != null }
        // the screen's delayed relayout (50 ms) runs before it is closed
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val save = activity.findViewById<View>(R.id.uiEditSave)
        val time = SystemClock.uptimeMillis()
        // The save gets a real down and up pair, 50 ms apart, at the view's origin instead of
        // performClick.
        save.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        save.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val result = results["bg"]!!
        // The result takes the picture's size: it is 720 wide, its corner is the picture's blue,
        // and (360, 480), the centre of 720x960, is the person's red.
        assertEquals(720, result.width)
        assertEquals(Color.rgb(40, 140, 220), result.getPixel(2, 2))
        assertEquals(Color.RED, result.getPixel(360, 480))
        assertNull(activity.findViewById<View>(R.id.uiEditSave))
    }

    @Test
    fun pictureScreenKeepsTheBlurAndEachBlendModeOfThePersonApart() {
        open(BGChangeTypeCate.TYPE_BACKGROUND)
        tapItem(0)
        val sticker = activity.findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
        waitFor { sticker.currentStickerFocus != null }
        val seekBar = activity.findViewById<SeekBar>(R.id.uiEditSeekBar)
        // the screen opens on blur
        seekBar.progress = 40
        // The label shows the progress as a plain number.
        assertEquals("40", activity.findViewById<TextView>(R.id.tvAdjustValue).text.toString())
        activity.findViewById<View>(R.id.uiEditOverLay).performClick()
        // Switching to overlay loads overlay's own value, which is 0 so far, instead of keeping
        // blur's 40.
        assertEquals(0, seekBar.progress)
        seekBar.progress = 60
        // The 60 is stored for overlay only; multiply stays at 0.
        assertEquals(60, sticker.currentStickerFocus!!.getProgressByMode(PorterDuff.Mode.OVERLAY))
        assertEquals(0, sticker.currentStickerFocus!!.getProgressByMode(PorterDuff.Mode.MULTIPLY))
        activity.findViewById<View>(R.id.uiEditBlur).performClick()
        // Switching back shows each mode's own saved value again: 40 for blur, 60 for overlay.
        assertEquals(40, seekBar.progress)
        activity.findViewById<View>(R.id.uiEditOverLay).performClick()
        assertEquals(60, seekBar.progress)
    }
}
