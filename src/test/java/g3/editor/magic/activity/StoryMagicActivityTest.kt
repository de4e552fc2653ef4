/*
 * Runs StoryMagicActivity end to end under native graphics, with the content server started once
 * for the class. Before each test the story folder is set as MenuActivity would set it, the
 * premium flag is cleared and the cached template map is dropped. Each test then opens the screen
 * on the story tab and waits, by stepping the looper, for the first template page to load. One
 * test follows a template through a tap on its photo slot, a supplied picker answer and save, down
 * to the pixels of the JPEG. The others check that a locked template raises the unlock dialog,
 * that a menu category selects its pager page, and that a missing catalogue finishes the screen.
 */
package g3.editor.magic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentServer
import g3.editor.isOnTopAtCentre
import g3.editor.userTap
import g3.editor.AppConst
import g3.editor.magic.utils.ConstantMagic
import g3.libstoryui.reskin.ItemStoryTemplateFragment
import g3.libstoryui.utils.TemplateStoryCacheData
import g3.modulestory.R
import g3.modulestory.utils.StoryUtils
import g3.modulestory.view.StoryMagicView
import g3.modulestory.view.StoryView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The story screen as MenuActivity's STORY tile opens it: a template is opened, the picker's answer
 * fills it, and save writes the JPEG and opens the save screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryMagicActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startContent() {
            // Started before any test opens the screen, since the template catalogue is read from
            // it.
            ContentServer.start()
        }
    }

    @Before
    fun menuRanFirst() {
        // MenuActivity.onCreate points the app's content at its folder
        ConstantMagic.setFolder(AppConst.FOLDER_API)
        StoryUtils.setPremium(false)
        // The cache is static and would carry one test's catalogue into the next; nulling it makes
        // each test load the catalogue afresh.
        TemplateStoryCacheData.mapListData = null
    }

    /**
     * Real sleeps let background loads progress, and 50 ms looper steps deliver their callbacks.
     * After 15 s it stops without asserting, so the caller's own assert reports the failure; the
     * last idle flushes whatever is due.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first; returns the view itself if it is a RecyclerView, else the first one found among
     * its descendants, or null.
     */
    private fun findList(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    /**
     * A 60x40 PNG of one colour in a temp file; the colour later shows which picked photo landed
     * in the saved story.
     */
    private fun photo(color: Int): String {
        val file = File.createTempFile("photo", ".png")
        FileOutputStream(file).use {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return file.path
    }

    private fun open(extras: Intent = Intent()): StoryMagicActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), StoryMagicActivity::class.java)
            .putExtra("BEAUTY_CATE", "STORY_TAB_STORY").putExtras(extras)
        // visible() attaches the window, so views get real sizes; the slot tap's coordinates are
        // computed from the StoryView's width.
        return Robolectric.buildActivity(StoryMagicActivity::class.java, intent).setup().visible().get()
    }

    /** The story tab's first page (category "love"), laid out. */
    private fun templates(activity: StoryMagicActivity): RecyclerView {
        var list: RecyclerView? = null
        waitFor {
            // Searches all ItemStoryTemplateFragments for the first one whose adapter has items,
            // since other pages may still be empty; the wait ends once that list has laid out row
            // 0.
            list = activity.supportFragmentManager.fragments.filterIsInstance<ItemStoryTemplateFragment>()
                .firstOrNull { (it.getCurrentAdapter()?.itemCount ?: 0) > 0 }?.view?.let { findList(it) }
            list?.findViewHolderForAdapterPosition(0) != null
        }
        return list!!
    }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? android.widget.TextView)?.text?.toString())

    @Test
    fun aTemplateFilledFromThePickerIsSavedAsJpegAndShownOnTheSaveScreen() {
        val activity = open()
        userTap(templates(activity).findViewHolderForAdapterPosition(0)!!.itemView)
        shadowOf(Looper.getMainLooper()).idle()
        val editor = activity.findViewById<StoryMagicView>(g3.editor.R.id.storyMagicView).fragment!!
        val loading = { editor.view?.findViewById<View>(R.id.story_act_main_layout_loading)?.visibility == View.GONE }
        waitFor { loading() && (editor.view?.findViewById<StoryView>(R.id.storyView)?.width ?: 0) > 0 }
        // the template and Save are what the user sees: no tool panel lies over them
        assertTrue(isOnTopAtCentre(editor.requireView().findViewById(R.id.story_act_main_layout_view)))
        assertTrue(isOnTopAtCentre(editor.requireView().findViewById(R.id.llSaveStory)))

        // the first photo slot of love1 (10,10-170,150 of 180x320) asks for both photos
        val storyView = editor.requireView().findViewById<StoryView>(R.id.storyView)
        // Template coordinates are in a 180-wide space, and scaling by the view's width maps the
        // point (45,80) onto the screen. For example, a 360 px wide view gives scale 2 and a touch
        // at (90,160).
        val scale = storyView.width / 180f
        val down = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Both events share the same down time, so the view reads them as one tap gesture.
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 45 * scale, 80 * scale, 0)
            storyView.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DirectPickImageActivity::class.java.name, ask.intent.component!!.className)
        assertEquals("PICK_MULTIPLE_PHOTO", ask.intent.getStringExtra("KEY_PICK_IMAGE"))
        // One slot asks for both of the template's photos at once, and MUST_PICK_ALL_IMAGE
        // requires the user to pick exactly that many.
        assertEquals(2, ask.intent.getIntExtra("KEY_NUMBER_IMAGE", 0))
        assertTrue(ask.intent.getBooleanExtra("MUST_PICK_ALL_IMAGE", false))

        // the picker's answer
        val answer = Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(photo(Color.RED), photo(Color.BLUE)))
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, answer)
        // The loading cover shows again while the answered photos are put into the template; the
        // save tap waits until it is gone.
        waitFor(loading)

        userTap(editor.requireView().findViewById(R.id.llSaveStory))
        var next: Intent? = null
        waitFor {
            // The queue is popped on each pass, so the latest non-null intent is kept until it is
            // the save screen's.
            next = shadowOf(activity).nextStartedActivity ?: next
            next?.component?.className == SaveBeautyActivity::class.java.name
        }
        assertEquals(SaveBeautyActivity::class.java.name, next!!.component!!.className)
        val saved = File(next!!.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH")!!)
        assertTrue(saved.path.endsWith(".jpg"))
        val bytes = saved.readBytes()
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file is a real JPEG and not merely
        // named .jpg.
        assertEquals(0xFF.toByte(), bytes[0])
        assertEquals(0xD8.toByte(), bytes[1])
        val story = BitmapFactory.decodeFile(saved.path)
        // The story is saved at the template's own 180 px width, not at the on-screen view's
        // scaled size.
        assertEquals(180, story.width)
        // JPEG: the red photo in its slot, near enough
        val centre = story.getPixel(90, 80)
        // The thresholds allow for JPEG loss: red above 200 and blue below 60 at (90,80) means the
        // red photo, not the blue one, fills that spot.
        assertTrue(Color.red(centre) > 200 && Color.blue(centre) < 60)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLockedTemplateShowsTheUnlockDialogAndStaysClosed() {
        val activity = open()
        // Row 1 is a locked template for a non-premium user; setPremium(false) ran before the
        // test.
        userTap(templates(activity).findViewHolderForAdapterPosition(1)!!.itemView)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // the unlock dialog: watch a video, buy "remove video", subscribe
        assertTrue(texts(dialog.window!!.decorView).contains(dialog.context.getString(g3.editor.R.string.unlock_watch_video)))
        // No editor fragment was created, so the template stayed closed behind the dialog.
        assertNull(activity.findViewById<StoryMagicView>(g3.editor.R.id.storyMagicView).fragment)
    }

    @Test
    fun aCategoryFromTheMenuOpensTheListAtItWithoutATemplate() {
        // as MenuActivity's onDetailStory asks for a category
        val activity = open(Intent().putExtra("DATA_FRAME_CATE", "Travel").putExtra("DATA_FRAME_INDEX", -1))
        templates(activity)
        // A further 600 ms lets the pager settle on the requested category after the first page
        // has loaded.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        val storyMagicView = activity.findViewById<StoryMagicView>(g3.editor.R.id.storyMagicView)
        val pages = storyMagicView.fragmentStory!!.requireView().let { findPager(it) }!!
        // "Travel" is expected to be page 1 of the story tab, and DATA_FRAME_INDEX -1 leaves the
        // editor fragment null.
        assertEquals(1, pages.currentItem)
        assertNull(storyMagicView.fragment)
    }

    private fun findPager(view: View): androidx.viewpager2.widget.ViewPager2? {
        if (view is androidx.viewpager2.widget.ViewPager2) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findPager(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    @Test
    fun withNoCatalogueTheScreenCloses() {
        // Points the frame URL at a folder name the server is not expected to serve, and clears
        // the StoryDBManage preferences, so neither source can yield a catalogue.
        StoryUtils.urlFrame = "no_such_folder"
        RuntimeEnvironment.getApplication().getSharedPreferences("StoryDBManage", Context.MODE_PRIVATE).edit().clear().commit()
        val activity = open()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
