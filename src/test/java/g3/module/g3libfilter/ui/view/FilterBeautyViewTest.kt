/*
 * Drives FilterBeautyView under Robolectric against a loopback HTTP server that answers each
 * request path from files under stubs/content/data, or with 404 when no file matches. filterView
 * builds a fresh activity and view, hands the view an 8x8 mid-grey photo with the server's base
 * URL and catalogue path, then pumps the main looper until the filter list has an adapter. tap
 * lays the list out, moves the clock past the tiles' tap guard, clicks a tile and waits for the
 * loading overlay to hide. apply clicks the apply button and reads the centre pixel of the bitmap
 * the listener received.
 */
package g3.module.g3libfilter.ui.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import com.sun.net.httpserver.HttpServer
import g3.module.g3libfilter.R
import g3.module.g3libfilter.utils.UtilsCateFilterNew
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/** The filter catalogue of the content stand-in (stubs/content/data), served on a free loopback port. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterBeautyViewTest {
    /**
     * Created in serve and stopped in stop for every test; filterView reads back the port it was
     * given.
     */
    private lateinit var server: HttpServer
    /**
     * Set by onApplyFilter; apply dereferences it with !!, so calling apply before the listener
     * fires fails the test.
     */
    private var applied: Bitmap? = null
    /**
     * Becomes true when the view asks for the unlock dialog; JUnit makes a new instance per test,
     * so it starts false each time.
     */
    private var locked = false
    /**
     * 128 on every channel: the photo's colour, and the expected result when no filter is laid.
     */
    private val grey = Color.rgb(128, 128, 128)

    @Before
    fun serve() {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val file = File("stubs/content/data", exchange.requestURI.path)
            val bytes = if (file.isFile) file.readBytes() else ByteArray(0)
            // A length of -1 tells HttpServer that no body follows; it is used for the 404 and for
            // an empty file, which still gets 200.
            exchange.sendResponseHeaders(if (file.isFile) 200 else 404, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // Handlers run off the test thread, so requests are answered while waitFor pumps the main
        // looper.
        server.start()
        // GlobalApplication builds Hawk in the app; the tiles read the folders unlocked by video from it
        Hawk.init(RuntimeEnvironment.getApplication()).build()
        // Both unlock flags are cleared before every test so the lock cases start locked.
        UtilsCateFilterNew.unLockAds = false
        UtilsCateFilterNew.setPremium(false)
    }

    @After
    fun stop() = server.stop(0)

    /**
     * The empty category and -1 index pass straight into setBitmapOrigin; only the home-feed test
     * passes a real pair.
     */
    private fun filterView(cate: String = "", index: Int = -1): FilterBeautyView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = FilterBeautyView(activity, null)
        activity.setContentView(view)
        view.setFilterBeautyListen(object : FilterBeautyView.FilterBeautyListener {
            override fun onApplyFilter(bitmap: Bitmap) { applied = bitmap }
            override fun onCloseFilter() {}
            override fun showDialogLock() { locked = true }
        })
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(grey) }
        view.setBitmapOrigin(photo, cate, index, "http://localhost:${server.address.port}/", "filter/photo_filter_v2.json")
        // The adapter only appears after the catalogue comes back from the server, hence the
        // polling.
        waitFor { list(view).adapter != null }
        return view
    }

    private fun list(view: FilterBeautyView) = view.findViewById<RecyclerView>(R.id.rcListFilter)

    /**
     * Up to 500 rounds of idle, check and 10 ms sleep, about 5 s in all; on timeout it returns
     * quietly and the next assertion fails instead.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun tap(view: FilterBeautyView, position: Int) {
        val list = list(view)
        // A 5000-pixel-wide layout makes every tile, including position 3, bound, since
        // findViewHolderForAdapterPosition returns null for positions without a bound holder.
        list.measure(0, 0); list.layout(0, 0, 5000, 200)
        // the tiles ignore taps within 320 ms of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The overlay shows while a tapped filter is loaded and laid, so GONE marks the end of
        // that work.
        waitFor { view.findViewById<View>(R.id.llViewLoadingFilter).visibility == View.GONE }
    }

    /**
     * (4, 4) is the centre of the 8x8 photo.
     */
    private fun apply(view: FilterBeautyView): Int {
        view.findViewById<View>(R.id.txtApplyFilter).performClick()
        return applied!!.getPixel(4, 4)
    }

    @Test
    fun aTileLaysItsFilterOverThePhotoInItsFoldersModeAndStrength() {
        val view = filterView()
        tap(view, 1)
        // warm 1 is #FF9A3C in overlay at 50 %: over mid grey the overlay is the colour itself, half of it
        val c = apply(view)
        // Red is (255 + 128) / 2 = 191.5 and blue, 0x3C being 60, is (60 + 128) / 2 = 94, each
        // within 4.
        assertEquals(191.0, Color.red(c).toDouble(), 4.0)
        assertEquals(94.0, Color.blue(c).toDouble(), 4.0)
    }

    @Test
    fun tappingTheChosenTileAgainOpensTheStrengthBar() {
        val view = filterView()
        tap(view, 1)
        // A second tap on the tile that is already chosen opens the strength bar rather than
        // reloading.
        tap(view, 1)
        val bar = view.findViewById<SeekBar>(R.id.seekBarIntensity)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llViewIntensity).visibility)
        assertEquals(50, bar.progress)
        bar.progress = 100
        // Setting progress from code does not run the stop-tracking callback, so the test calls it
        // through the shadow to make the view take the new strength.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        // At 100 % the overlay over mid grey is the colour itself, whose red is 255.
        assertEquals(255.0, Color.red(apply(view)).toDouble(), 4.0)
    }

    @Test
    fun aTilePastTheFreeOnesAsksToUnlockAndLeavesThePhoto() {
        val view = filterView()
        tap(view, 3)
        assertTrue(locked)
        // The locked tile lays nothing, so the photo comes back still grey.
        assertEquals(grey, apply(view))
    }

    @Test
    fun theVipUnlocksThoseTiles() {
        val view = filterView()
        view.unlockVip(true)
        tap(view, 3)
        assertTrue(!locked)
        // A warm tint leaves red above blue; apply is clicked twice, and each click hands back the
        // same result.
        assertTrue(Color.red(apply(view)) > Color.blue(apply(view)))
    }

    @Test
    fun aCateAndIndexFromTheHomeFeedChooseThatFilter() {
        val view = filterView("cool", 0)
        // The preselected filter loads right after the list appears; the 100 ms real pause and
        // second wait also cover a loading phase that starts after the first one ends.
        waitFor { view.findViewById<View>(R.id.llViewLoadingFilter).visibility == View.GONE }
        Thread.sleep(100)
        waitFor { view.findViewById<View>(R.id.llViewLoadingFilter).visibility == View.GONE }
        // cool 1 is #9EC9FF in screen at 40 %: mid grey lightens, blue most
        val c = apply(view)
        // Screen gives red 255 - (255 - 158)(255 - 128) / 255 ≈ 206.7, and 40 % of the way from
        // 128 gives 159.5; blue screens to 255 and gives 128 + 0.4 × 127 ≈ 179.
        assertEquals(159.0, Color.red(c).toDouble(), 4.0)
        assertEquals(179.0, Color.blue(c).toDouble(), 4.0)
    }
}
