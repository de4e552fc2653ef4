/*
 * Runs the whole story flow on the view in the story activity's layout. The catalogue loads from a
 * content server started once for the class, the first template opens in the editor fragment, its
 * photo slots are filled, and save delivers the rendered bitmap to the view's listener. This
 * object plays the activity's photo picker: it is subscribed on EventBus and answers each pick
 * request by posting two temporary PNG files as the picked photos. Shared static state is reset in
 * setUp and tearDown. Every step that starts delayed work is followed by waitFor, which pumps the
 * main looper with advancing time until a visible condition holds. Pixel checks use the saved 180
 * by 320 story's own coordinates.
 */
package g3.modulestory.view

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentServer
import g3.editor.AppConst
import g3.libstoryui.callback.IOnStoryDataListenner
import g3.libstoryui.reskin.ItemStoryTemplateFragment
import g3.libstoryui.utils.TemplateStoryCacheData
import g3.magic.module.stickerview.customview.sticker.TextSticker
import g3.module.libstickermagic.ui.StickerViewLayout
import g3.modulestory.R
import g3.modulestory.activity.StoryMainEditorFragment
import g3.modulestory.callback.StoryEventGetMultiImage
import g3.modulestory.callback.StoryEventPickMultiImage
import g3.modulestory.utils.StoryDBManage
import g3.modulestory.utils.StoryUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The story job as StoryMagicActivity runs it on its StoryMagicView: the story tab lists the
 * templates, one is opened in the editor, the photos asked for are put in, and save hands back the
 * rendered story. The activity's own part (photo picker, JPEG file, save screen) is played here:
 * the picker's answer is posted as the activity posts it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryMagicViewTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startContent() {
            ContentServer.start()
        }

        // the catalogue's colours (stubs/content/.../story/love/love1)
        private val FRAME_PINK = Color.rgb(240, 98, 146)
    }

    /**
     * Set by onSavedBitmap; save polls until it is not null.
     */
    private var saved: Bitmap? = null
    private var ready: String? = null
    /**
     * The number of photos the editor asked for in its latest pick request.
     */
    private var asked = 0
    /**
     * Paths handed back for each pick request; setUp rebuilds them as a red photo then a blue one,
     * so the first slot gets red and the second blue.
     */
    private var photos = ArrayList<String>()

    /**
     * Plays the activity's picker: it records how many photos were asked for and posts the answer
     * straight back on the same bus.
     */
    @Subscribe
    fun onEventPickMultiImage(event: StoryEventPickMultiImage) {
        asked = event.numberImage
        val answer = StoryEventGetMultiImage()
        answer.listPathString = photos
        EventBus.getDefault().post(answer)
    }

    @Before
    fun setUp() {
        StoryUtils.urlFrame = AppConst.FOLDER_API
        StoryUtils.setPremium(false)
        TemplateStoryCacheData.mapListData = null
        EventBus.getDefault().register(this)
        photos = arrayListOf(photo(Color.RED), photo(Color.BLUE))
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        StoryUtils.setPremium(false)
    }

    /**
     * Writes a solid 60 by 40 PNG of the given colour to a temporary file and returns its path;
     * PNG is lossless, so the colour the save tests check stays exact.
     */
    private fun photo(color: Int): String {
        val file = File.createTempFile("photo", ".png")
        FileOutputStream(file).use {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return file.path
    }

    /**
     * Unlike plain idle, idleFor moves the looper clock on by 50 ms each round so delayed posts
     * also run; it waits up to 15 seconds and does not fail on timeout.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun findList(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    /**
     * Sends a down and then an up at the same point with one shared down time, recycling each
     * event, then runs the work they posted, such as click handlers.
     */
    private fun tap(target: View, x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            target.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the story screen as StoryMagicActivity does for the story tab. */
    private fun openStoryScreen(cate: String, index: Int, tab: String = "STORY_TAB_STORY"): StoryMagicView {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(g3.editor.R.style.AppTheme)
        val activity = controller.setup().visible().get()
        activity.setContentView(g3.editor.R.layout.activity_story_magic)
        val storyMagicView = activity.findViewById<StoryMagicView>(g3.editor.R.id.storyMagicView)
        storyMagicView.setStoryMagicViewListener(object : StoryMagicView.IStoryMagicView {
            override fun onSavedBitmap(bitmap: Bitmap) {
                saved = bitmap
            }
        })
        // The tab and the data listener are set before initData starts loading; onDataReadly then
        // calls gotoEditWithItemCate with the requested category and index.
        storyMagicView.setTabSelected(tab)
        storyMagicView.setOnDataListenner(object : IOnStoryDataListenner {
            override fun onDataReadly(type: String) {
                ready = type
                storyMagicView.gotoEditWithItemCate(cate, index, type)
            }

            override fun onDataLoadFailured(error: String) {}
        })
        storyMagicView.initData()
        // The premium flag is passed in after initData, so a test that sets premium before opening
        // gets the VIP behaviour.
        storyMagicView.checkVipStory(StoryUtils.isPremium())
        waitFor { ready != null }
        assertEquals(tab, ready)
        return storyMagicView
    }

    /** The story screen with nothing asked for, then the first template of the list. */
    private fun openFirstStory(tab: String = "STORY_TAB_STORY"): StoryMainEditorFragment {
        // An empty category requests no template, so the screen stays on the list and the first
        // item is tapped directly.
        val storyMagicView = openStoryScreen("", 0, tab)
        val activity = storyMagicView.context as AppCompatActivity

        var list: RecyclerView? = null
        // Polls until a template page with a non-empty adapter has bound its first item.
        waitFor {
            list = activity.supportFragmentManager.fragments.filterIsInstance<ItemStoryTemplateFragment>()
                .firstOrNull { (it.getCurrentAdapter()?.itemCount ?: 0) > 0 }?.view?.let { findList(it) }
            list?.findViewHolderForAdapterPosition(0) != null
        }
        list!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Tapping a template creates the editor fragment on the view. The editor is ready for
        // touches once its loading layout is GONE and the StoryView has a width.
        val editor = storyMagicView.fragment!!
        // every frame, mask and the add icon loaded, the canvas shown
        waitFor {
            editor.view?.findViewById<View>(R.id.story_act_main_layout_loading)?.visibility == View.GONE &&
                    (editor.view?.findViewById<StoryView>(R.id.storyView)?.width ?: 0) > 0
        }
        return editor
    }

    /**
     * Taps the first photo slot (love1: 10,10-170,150; grid1: 0,0-90,280 of 180x320), which asks
     * for all photos.
     */
    private fun fillPhotos(editor: StoryMainEditorFragment) {
        val storyView = editor.requireView().findViewById<StoryView>(R.id.storyView)
        // Converts template units (the story is 180 wide) to view pixels. The point 45, 80 lies
        // inside the first slot of both love1 and grid1, and the editor must then ask for exactly
        // two photos.
        val scale = storyView.width / 180f
        tap(storyView, 45 * scale, 80 * scale)
        assertEquals(2, asked)
        waitFor { editor.requireView().findViewById<View>(R.id.story_act_main_layout_loading).visibility == View.GONE }
    }

    private fun save(editor: StoryMainEditorFragment): Bitmap {
        // The bitmap reaches the view's listener only after the click, so the wait polls until it
        // arrives.
        editor.requireView().findViewById<View>(R.id.llSaveStory).performClick()
        waitFor { saved != null }
        return saved!!
    }

    @Test
    fun aStoryIsOpenedFilledWithPhotosAndSavedWithTheWatermark() {
        val editor = openFirstStory()
        fillPhotos(editor)
        val story = save(editor)

        // The story is rendered at the template size of 180 by 320: (90,80) is expected in the red
        // first slot, (90,217) in the blue second slot and (5,300) on the pink frame.
        assertEquals(180, story.width)
        assertEquals(320, story.height)
        assertEquals(Color.RED, story.getPixel(90, 80))
        assertEquals(Color.BLUE, story.getPixel(90, 217))
        assertEquals(FRAME_PINK, story.getPixel(5, 300))
        // the watermark, bottom right over the frame
        assertNotEquals(FRAME_PINK, story.getPixel(166, 306))
        // Saving also records love1 as the newest recent template of the story tab.
        assertEquals("love1", StoryDBManage.getListItemStory("STORY_TAB_STORY")[0].folderName)
    }

    @Test
    fun switchingTheCollageLayoutKeepsThePhotosInTheirSlots() {
        // The collage tab opens grid1 and shows the layout list with three choices.
        val editor = openFirstStory("STORY_TAB_COLLAGE")
        val layouts = editor.requireView().findViewById<RecyclerView>(R.id.recyclerViewLayoutCollage)
        assertEquals(View.VISIBLE, layouts.visibility)
        assertEquals(3, layouts.adapter!!.itemCount)
        fillPhotos(editor)
        // grid1's caption is a text sticker; grid2 has none, so the caption goes with grid1
        val stickers = editor.requireView().findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout).stickers
        // The same stickers reference is checked again after the layout switch, when no text
        // sticker may remain.
        assertEquals(1, stickers.count { it is TextSticker })

        // grid2: 0,0-180,140 over 0,140-90,280 and 90,140-180,280
        layouts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Picking a layout reloads the editor, so the test waits for the loading layout to hide
        // again.
        waitFor { editor.requireView().findViewById<View>(R.id.story_act_main_layout_loading).visibility == View.GONE }
        assertEquals("grid2", editor.mDataPhotoObject!!.folderName)
        assertEquals(0, stickers.count { it is TextSticker })
        val story = save(editor)
        // In grid2 the red photo fills the top slot and the blue one the bottom left slot; the
        // bottom right slot has no third photo, so it must be neither colour.
        assertEquals(Color.RED, story.getPixel(90, 70))
        assertEquals(Color.BLUE, story.getPixel(45, 210))
        assertNotEquals(Color.RED, story.getPixel(135, 210))
        assertNotEquals(Color.BLUE, story.getPixel(135, 210))
    }

    @Test
    fun aCategoryAndIndexFromTheStartOpenThatTemplate() {
        // DATA_FRAME_CATE " Travel", DATA_FRAME_INDEX 0: the template whose number is 0 + 1
        val storyMagicView = openStoryScreen(" Travel", 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("travel1", storyMagicView.fragment!!.mDataPhotoObject!!.folderName)
    }

    @Test
    fun aVipStoryIsSavedWithoutTheWatermark() {
        // With premium set before opening, the pixel where the watermark otherwise sits keeps the
        // frame colour.
        StoryUtils.setPremium(true)
        val editor = openFirstStory()
        fillPhotos(editor)
        val story = save(editor)
        assertNotNull(story)
        assertEquals(FRAME_PINK, story.getPixel(166, 306))
    }
}
