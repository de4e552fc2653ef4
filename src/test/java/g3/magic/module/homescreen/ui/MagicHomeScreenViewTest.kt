/*
 * Builds the home screen inside a bare AppCompatActivity the way HomeActivity does, then checks
 * what it shows and what it reports. showFeed inflates the layout and gives MagicHomeScreenView
 * the content address. It records each MagicHomeListener call as a string in events, calls
 * createView, and pumps the main looper until "loaded" appears. section scrolls the feed's
 * RecyclerView to one section and returns its bound row. The tests read adapter state, run a
 * banner timer task off the main thread, and tap rows, comparing the recorded events in order.
 * stopFeedTimers runs after each test.
 */
package g3.magic.module.homescreen.ui

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import contentserver.ContentHost
import contentserver.ContentServer
import g3.editor.R
import g3.editor.userTap
import g3.magic.module.homescreen.adapter.HairBannerTimerTask
import g3.magic.module.homescreen.adapter.MagicHomeRvAdapter
import g3.magic.module.homescreen.appinterface.MagicHomeListener
import g3.magic.module.homescreen.entities.MagicHomeDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The feed's banner rows run their animations from java.util.Timer threads that nothing in the app stops; a test that
 * showed the feed stops them, so that they post nothing into the main looper of the tests after it.
 */
fun stopFeedTimers(screen: View) {
    // Returns without doing anything if the screen has no feed list.
    val feed = screen.findViewById<RecyclerView>(R.id.homeRVFunction) ?: return
    // Only rows that are attached as children are visited, and the safe cast skips every holder
    // that is not a BannerHolder.
    for (i in 0 until feed.childCount) (feed.getChildViewHolder(feed.getChildAt(i)) as? MagicHomeRvAdapter.BannerHolder)?.cancelAllTimer()
}

/** The home feed as HomeActivity sets it up: fetched from the content stand-in, shown, and its taps reported. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MagicHomeScreenViewTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    /**
     * Listener calls are kept in the order they arrive; the tap test drops "loaded" before it
     * compares this list.
     */
    private val events = ArrayList<String>()
    private lateinit var activity: AppCompatActivity
    private lateinit var homeView: MagicHomeScreenView

    @Before
    fun showFeed() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(R.layout.layout_home_activity)
        homeView = activity.findViewById(R.id.homeHomeScreenView)
        // the address and screen name HomeActivity.initViewHome gives
        homeView.setUrl(
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/",
            "API%2Fg3.removebg%2FRemovebg_home.json?alt=media&token=YOUR_DOWNLOAD_TOKEN",
            "_HAWK_HOME"
        )
        homeView.mMagicHomeListener = object : MagicHomeListener {
            override fun onCallApiSuccess() { events.add("loaded") }
            override fun onClickBanner(homeDataModel: MagicHomeDataModel) { events.add("banner ${homeDataModel.property.funtion}") }
            override fun onClickList(homeDataModel: MagicHomeDataModel, position: Int) { events.add("list ${homeDataModel.property.funtion} $position") }
            override fun onClickViewAll(homeDataModel: MagicHomeDataModel) { events.add("view all ${homeDataModel.property.funtion}") }
            override fun onClickSlideTop(homeDataModel: MagicHomeDataModel, position: Int) { events.add("slide ${homeDataModel.type} $position") }
            override fun onClickSetting() { events.add("setting") }
            override fun onClickVip() { events.add("vip") }
        }
        // createView starts loading the feed, and the loop below waits up to 20 s for
        // onCallApiSuccess to add "loaded".
        homeView.createView(null, null, null, null, null)
        val end = System.currentTimeMillis() + 20000
        while ("loaded" !in events && System.currentTimeMillis() < end) {
            // idleFor moves the looper clock forward by 100 ms on each pass, so tasks posted with
            // a delay also run, not only those due now.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // One more pass, so the rows added by the load are laid out before any test looks for
        // them.
        layOut()
    }

    @After
    fun stopTimers() = stopFeedTimers(homeView)

    // lets the window lay out what changed
    private fun layOut() {
        // Moving the clock 100 ms forward runs the pending layout passes and any short delays that
        // are posted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
    }

    private fun section(type: String, funtion: String = type): View {
        val list = homeView.findViewById<RecyclerView>(R.id.homeRVFunction)
        val sections = homeView.mListDataHome
        // The feed has two LIST sections, so they are told apart by property.funtion, while other
        // types match on type alone and the first match wins; if nothing matches, position is -1
        // and the !! below throws.
        val position = sections.indexOfFirst { it.type == type && (type != "LIST" || it.property.funtion == funtion) }
        list.scrollToPosition(position)
        // twice: the row binds its own list on the first pass, which lays it out on the second
        layOut()
        layOut()
        // The holder exists only if the row is attached after the scroll and the two layout
        // passes.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun feedShowsTheSlidesBannerImagesAndLists() {
        assertEquals(listOf("SLIDE_TOP", "BANNER", "LIST", "LIST", "VIP"), homeView.mListDataHome.map { it.type })
        val adapter = homeView.findViewById<RecyclerView>(R.id.homeRVFunction).adapter as MagicHomeRvAdapter
        // The SLIDE_TOP section holds three slides.
        assertEquals(3, adapter.mListSlideTop.size)
        // the SKY banner's three images all came down
        assertEquals(3, adapter.mHomeDataBannerSky.listBitmap.size)
        assertFalse(adapter.mHomeDataBannerSky.listBitmap.contains(null))
        val items = section("LIST", "FILTER").findViewById<RecyclerView>(R.id.homeItemListRvDemo)
        // The FILTER row lists four items.
        assertEquals(4, items.adapter!!.itemCount)
    }

    @Test
    fun aBannerTimerChangesItsImageOnTheMainThread() {
        val banner = section("BANNER")
        val list = homeView.findViewById<RecyclerView>(R.id.homeRVFunction)
        val adapter = list.adapter as MagicHomeRvAdapter
        val holder = list.getChildViewHolder(banner) as MagicHomeRvAdapter.BannerHolder
        // The two bitmaps differ in width, 8 and 16 px, so the width of the drawable that ends up
        // shown tells which one the task put in the view.
        val images = arrayListOf<Bitmap?>(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888))
        adapter.mHomeDataBannerHair.listBitmap = images
        // Starting at index 0, one run of the task is expected to show the second image, which is
        // 16 px wide.
        holder.mPositionHair = 0
        // the task runs on its Timer's thread
        var failure: Throwable? = null
        // An exception thrown on another thread does not fail the test by itself, so runCatching
        // keeps it and join waits before the assert.
        Thread { failure = runCatching { HairBannerTimerTask(holder, adapter).run() }.exceptionOrNull() }.apply { start(); join() }
        assertNull(failure)
        // The image change is expected to be posted to the main looper, so the looper is idled
        // before the drawable is read.
        layOut()
        val shown = banner.findViewById<ImageView>(R.id.homeItemBannerHairImgRoot).drawable
        assertEquals(16, shown.intrinsicWidth)
    }

    @Test
    fun feedTapsReportTheirSectionAndPosition() {
        val list = section("LIST", "FILTER")
        val items = list.findViewById<RecyclerView>(R.id.homeItemListRvDemo)
        // Tapping the second FILTER item should record "list FILTER 1".
        userTap(items.findViewHolderForAdapterPosition(1)!!.itemView)
        // only MAGIC, STORY and COLLAGE rows have a "view all" the menu opens
        assertEquals(View.GONE, list.findViewById<View>(R.id.homeItemListTvViewAll).visibility)
        userTap(section("LIST", "COLLAGE").findViewById(R.id.homeItemListTvViewAll))
        val pager = section("SLIDE_TOP").findViewById<ViewPager>(R.id.homeItemSlideTopViewPager)
        // pages wrap around the three slides
        pager.currentItem = 4
        layOut()
        // ViewPager also keeps the neighbouring pages as children, so the page on screen is taken
        // to be the one whose left edge is nearest the pager's scrollX.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.minByOrNull { Math.abs(it.left - pager.scrollX) }!!
        userTap(page)
        // The expected list follows the order of the three taps.
        assertEquals(listOf("list FILTER 1", "view all COLLAGE", "slide SLIDE_TOP 1"), events.filter { it != "loaded" })
    }
}
