/*
 * Drives the story tab fragment from start to finish. A content server is started once for the
 * class, the fragment is added to a fresh activity, and the test waits for the template cache's
 * data callback before reading the first page's template list. Shared static state
 * (StoryUtils.urlFrame, the premium flag, and TemplateStoryCacheData's map and callback) is reset
 * in setUp and set again on every open. This object subscribes to EventBus so that unlock requests
 * land in unlocks. Taps then show whether a template opens through the module listener or raises
 * an unlock event instead, depending on the premium flag.
 */
package g3.modulestory.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentServer
import g3.editor.AppConst
import g3.libstoryui.callback.IOnStoryDataListenner
import g3.libstoryui.network.DataPhotoObject
import g3.libstoryui.network.PhotoObject
import g3.libstoryui.reskin.ItemStoryTemplateFragment
import g3.libstoryui.utils.TemplateStoryCacheData
import g3.modulestory.callback.KeyAds
import g3.modulestory.callback.StoryEventShowUnlock
import g3.modulestory.utils.StoryUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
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

/**
 * The story tab of the template browser as StoryMagicView opens it: the catalogue comes from the
 * content stand-in, a free template opens the editor, a locked one asks for the unlock dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w480dp-h800dp")
class StoryDefaultFragmentTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startContent() {
            ContentServer.start()
        }
    }

    /**
     * Set by showStoryMainView to the template and its category; null means nothing was opened.
     */
    private var opened: Pair<DataPhotoObject, PhotoObject>? = null
    /**
     * Tab type passed to onDataReadly; together with failed it tells openStoryTab that loading has
     * ended, either way.
     */
    private var ready: String? = null
    private var failed = false
    private val unlocks = ArrayList<StoryEventShowUnlock>()

    /**
     * Receives unlock requests posted on the default EventBus while this object is registered,
     * from setUp to tearDown.
     */
    @Subscribe
    fun onEventShowUnlock(event: StoryEventShowUnlock) {
        unlocks.add(event)
    }

    @Before
    fun setUp() {
        // as MenuActivity's ConstantMagic.setFolder hands it over
        StoryUtils.urlFrame = AppConst.FOLDER_API
        StoryUtils.setPremium(false)
        // Clears the cached catalogue so each test loads it again instead of reusing the previous
        // test's map.
        TemplateStoryCacheData.mapListData = null
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // Unregisters so this instance gets no events from later tests; premium is reset because
        // it is shared static state.
        EventBus.getDefault().unregister(this)
        StoryUtils.setPremium(false)
    }

    private fun openStoryTab(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The app theme is set on the activity before setup runs its creation, so it is in place
        // before any view is inflated.
        controller.get().setTheme(g3.editor.R.style.AppTheme)
        val activity = controller.setup().visible().get()
        val container = android.widget.FrameLayout(activity)
        container.id = View.generateViewId()
        activity.setContentView(container)
        // The tab and the data callback are set in the shared cache before the fragment is added,
        // so the first load is for the story tab and reports to this test.
        TemplateStoryCacheData.currentConfig = "STORY_TAB_STORY"
        TemplateStoryCacheData.setCallBackData(object : IOnStoryDataListenner {
            override fun onDataReadly(type: String) {
                ready = type
            }

            override fun onDataLoadFailured(error: String) {
                failed = true
            }
        })
        val fragment = StoryDefaultFragment()
        fragment.setListener(object : StoryAbstractModuleView.IStoryModuleView {
            override fun showStoryMainView(position: Int, dataObject: DataPhotoObject, photoObject: PhotoObject) {
                opened = Pair(dataObject, photoObject)
            }
        })
        // commitNow attaches the fragment synchronously, so the load has started before waitFor
        // begins polling.
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
        waitFor { ready != null || failed }
        return activity
    }

    /**
     * Sleeps and pumps the main looper until condition holds or ten seconds pass, then pumps once
     * more so that work posted by the last callback also runs; it does not fail on timeout.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The template list of the first page (category "love"), laid out. */
    private fun firstPage(activity: AppCompatActivity): RecyclerView {
        var list: RecyclerView? = null
        // Polls until a template page fragment has a view and a non-empty adapter, and its list
        // has bound a holder for position 0, so the caller can tap that item.
        waitFor {
            val page = activity.supportFragmentManager.fragments.filterIsInstance<ItemStoryTemplateFragment>()
                .firstOrNull { it.view != null && (it.getCurrentAdapter()?.itemCount ?: 0) > 0 }
            list = page?.view?.let { findList(it) }
            list?.findViewHolderForAdapterPosition(0) != null
        }
        return list!!
    }

    /**
     * Depth-first search that returns the first RecyclerView found, the given view included, or
     * null if there is none.
     */
    private fun findList(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    private fun tap(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theStoryTabListsTheCatalogueAndOpensAFreeTemplate() {
        val activity = openStoryTab()
        assertEquals("STORY_TAB_STORY", ready)
        // The tab's catalogue is expected to hold two categories, love then travel, and the first
        // page to list two templates.
        val categories = TemplateStoryCacheData.mapListData!!["STORY_TAB_STORY"]!!.dataObject!!.listPhoto!!
        assertEquals(listOf("love", "travel"), categories.map { it.folderName })
        val list = firstPage(activity)
        assertEquals(2, list.adapter!!.itemCount)

        // The first template is free, so tapping it must open love1 of category love and post no
        // unlock event.
        tap(list, 0)
        assertEquals("love1", opened!!.first.folderName)
        assertEquals("love", opened!!.second.folderName)
        assertTrue(unlocks.isEmpty())
    }

    @Test
    fun aLockedTemplateAsksForTheUnlockDialogAndDoesNotOpen() {
        val list = firstPage(openStoryTab())
        // For a user without premium the second template is locked: nothing opens, and exactly one
        // unlock event with the story key is posted.
        tap(list, 1)
        assertNull(opened)
        assertEquals(1, unlocks.size)
        assertEquals(KeyAds.KEY_STORY, unlocks[0].key)
    }

    @Test
    fun aVipUserOpensALockedTemplate() {
        // Premium is set before the tab opens, so the same second template now opens as love2.
        StoryUtils.setPremium(true)
        val list = firstPage(openStoryTab())
        tap(list, 1)
        assertEquals("love2", opened!!.first.folderName)
        assertTrue(unlocks.isEmpty())
    }

    @Test
    fun withoutTheCatalogueTheLastOneKeptIsShownElseLoadingFails() {
        openStoryTab()
        assertNotNull(ready)
        // the catalogue can no longer be had
        StoryUtils.urlFrame = "no_such_folder"
        // With the URL pointing at a folder that does not exist and the cache cleared, the tab is
        // still expected to report ready, from the data kept by the first open.
        TemplateStoryCacheData.mapListData = null
        ready = null
        openStoryTab()
        assertEquals("STORY_TAB_STORY", ready)
        assertTrue(!failed)

        // a device that never loaded it
        activityPrefsCleared()
        // With the StoryDBManage preferences also cleared there is nothing to fall back on, so
        // loading must fail and ready must stay null.
        TemplateStoryCacheData.mapListData = null
        ready = null
        openStoryTab()
        assertNull(ready)
        assertTrue(failed)
    }

    /**
     * Clears the shared preferences file named StoryDBManage, where the kept catalogue data is
     * expected to be.
     */
    private fun activityPrefsCleared() {
        org.robolectric.RuntimeEnvironment.getApplication()
            .getSharedPreferences("StoryDBManage", android.content.Context.MODE_PRIVATE).edit().clear().commit()
    }
}
