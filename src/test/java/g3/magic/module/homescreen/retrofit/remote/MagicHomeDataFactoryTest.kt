/*
 * Checks MagicHomeDataFactory against the local ContentServer. fetch gives getDataHome a base
 * address and a file path, then pumps the Robolectric main looper until one of the two callbacks
 * has set data or error, or 20 seconds pass. The success test passes the fetched response to
 * readDataHome and checks the order of the sections and the absolute image links built under base
 * + "home/". The failure test asks for a file that does not exist and expects a 404 HttpException
 * in the error callback.
 */
package g3.magic.module.homescreen.retrofit.remote

import android.os.Looper
import contentserver.ContentHost
import contentserver.ContentServer
import g3.magic.module.homescreen.entities.MagicHomeDataModel
import g3.magic.module.homescreen.entities.MagicHomeResponseModel
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.HttpException

/** The home screen's feed: fetched from the content address HomeActivity gives, then read into its sections. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
class MagicHomeDataFactoryTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            // Started once for the whole class, before any test runs, because every request in
            // fetch goes to ContentHost.base().
            ContentServer.start()
        }
    }

    // the address HomeActivity.initViewHome hands MagicHomeScreenView
    private val base = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/"

    /**
     * JUnit creates a new instance for each test method, so data and error start as null in every
     * test and a result from one test never ends the wait in the next.
     */
    private var data: MagicHomeResponseModel? = null
    private var error: Throwable? = null

    private fun fetch(file: String) {
        MagicHomeDataFactory().getDataHome(CompositeDisposable(), base, "API%2Fg3.removebg%2F$file?alt=media",
            { data = it }, { error = it })
        // Idling the paused main looper runs what the request has posted to it, and the sleep
        // gives the network thread time to work; after 20 s the loop stops, and the asserts below
        // then fail on the values that are still null.
        val end = System.currentTimeMillis() + 20000
        while (data == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun homeFeedLoadsIntoSectionsWithImageLinks() {
        fetch("Removebg_home.json")
        assertNull(error)
        var sections: ArrayList<MagicHomeDataModel>? = null
        // sections is read on the next line, so the test expects readDataHome to call back before
        // it returns.
        MagicHomeDataFactory().readDataHome(data!!) { sections = it }
        assertEquals(listOf("SLIDE_TOP", "BANNER", "LIST", "LIST", "VIP"), sections!!.map { it.type })
        // The links are expected to be absolute, for example base + "home/" +
        // "slide/en/slide_2.png" for the second cover photo of the first section.
        val images = base + "home/"
        assertEquals(images + "slide/en/slide_2.png", sections!![0].property.list_photo[1].linkCoverEN)
        assertEquals(3, sections!![1].property.list_banner.size)
        assertEquals(images + "banner_sky/en/sky_3.png", sections!![1].property.list_banner[2].banner_make_link_en)
        assertEquals(images + "list_filter/filter_4.png", sections!![2].property.list_photo[3].linkCoverForList)
        assertEquals(images + "list_collage/collage_3.png", sections!![3].property.list_photo[2].linkCoverForList)
    }

    @Test
    fun missingFeedGoesToTheErrorCallback() {
        fetch("no_such_home.json")
        assertNull(data)
        // The server answers the unknown file with a 404, and that reaches the error callback as
        // an HttpException rather than as empty data.
        assertTrue(error is HttpException)
        assertEquals(404, (error as HttpException).code())
    }
}
