/*
 * Exercises ManagerStorage against a real HTTP server on the loopback address. A fresh server is
 * started before each test and stopped after it. Each listener stores its answer in a local
 * variable. awaitMain keeps running the main looper until that variable changes, which stops the
 * test from finishing before the callback arrives. Failure is turned into a sentinel value ("FAIL"
 * or -2), so a success and a failure can both be checked with one assertEquals.
 */
package lib.managerstorage

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

/** The app's config, ads control and background list come through ManagerStorage. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = Application::class)
class ManagerStorageTest {
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, so tests never collide on a fixed one; a
        // backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/config.json") { it.respond("{\"ads\":true}") }
        // Three names, so a correct count for this folder is 3, which
        // countsTheFilesOfARemoteFolder expects.
        server.createContext("/background/thumb") { it.respond("[\"1.png\",\"2.png\",\"3.png\"]") }
        server.start()
        // The port is known only once the server is bound, so the base URL is built from the
        // server's actual address.
        base = "http://" + server.address.hostString + ":" + server.address.port
    }

    @After
    fun stopServer() = server.stop(0)

    private fun com.sun.net.httpserver.HttpExchange.respond(body: String) {
        val bytes = body.toByteArray()
        // The headers, with the exact body length, must be sent before the body is written;
        // closing the stream ends the exchange.
        sendResponseHeaders(200, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }

    /** Waits for the worker's answer, which arrives through the main looper. */
    private fun awaitMain(done: () -> Boolean) {
        // A 10-second cap means a callback that never comes ends the loop, and the test fails on
        // its assertion instead of hanging.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            // The sleep gives the worker thread time to finish, and idle() runs whatever it has
            // posted to the paused main looper.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun fetch(url: String): String? {
        // Null means no answer yet, so awaitMain stops on either listener.
        var result: String? = null
        ManagerStorage.getStringFromUrl(RuntimeEnvironment.getApplication(), url,
            object : OnGetStringFromUrlListener {
                override fun OnSuccessListener(response: String) { result = response }
                override fun OnFailListener() { result = "FAIL" }
            })
        awaitMain { result != null }
        return result
    }

    @Test
    fun returnsTheBodyOfTheUrl() {
        assertEquals("{\"ads\":true}", fetch("$base/config.json"))
    }

    @Test
    fun reportsFailureForADeadAddress() {
        // Binding port 0 and closing it at once gives a port that was just free, so the connection
        // is refused and the fail listener is expected.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        assertEquals("FAIL", fetch("http://" + server.address.hostString + ":" + port + "/config.json"))
    }

    @Test
    fun countsTheFilesOfARemoteFolder() {
        // getListALL is given only a path, so the root must point at this test's server first; the
        // list is then served from base plus /background/thumb.
        ManagerStorage.setRootUrl(base)
        // -1 means no answer yet and -2 means failure, so awaitMain stops on either case, and a
        // failure shows up as 3 against -2.
        var total = -1
        ManagerStorage.getListALL("/background/thumb", object : OnListAllListener {
            override fun OnSuccessListener(totalItem: Int) { total = totalItem }
            override fun OnFailListener() { total = -2 }
        })
        awaitMain { total != -1 }
        assertEquals(3, total)
    }
}
