package g3.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import contentserver.ContentServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the program as Android does, with Robolectric as the host (README, "Start"): the Application from the
 * manifest, then the launcher activity, or the activity named by -Dstart.activity with string extras from
 * -Dstart.extras=KEY=VALUE,...; plays -Dstart.actions (click:ID;type:ID=TEXT;back; a click taps as a user, on the dialog
 * on top if one shows), and follows each activity that the app starts. A screenshot of every screen and after every
 * action goes to target/screens/ (and of a dialog that shows), once the app's delays have passed and its fetches came. Before the app is
 * created, the content server (stubs/content) starts and the app's content setting is pointed at it.
 * Its name matches no test pattern: only `mvn test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
open class StartApp {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    private val dir = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shot = 0

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        val named = System.getProperty("start.activity").orEmpty()
        var intent = if (named.isNotEmpty()) Intent().setClassName(app, named)
        else app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("start.extras").orEmpty().split(',').filter { '=' in it }
            .forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        var actions = System.getProperty("start.actions").orEmpty().split(';').filter { it.isNotBlank() }
        repeat(8) {
            val activity = launch(intent) ?: return
            actions.forEach { act(activity, it.trim()) }
            actions = emptyList()
            intent = shadowOf(activity).nextStartedActivity ?: return
            println("the app starts ${intent.component?.className ?: intent}")
            if (intent.component == null) return
        }
    }

    private fun launch(intent: Intent): Activity? {
        val name = intent.component!!.className
        val cls = try { Class.forName(name) } catch (e: ClassNotFoundException) {
            println("$name is not in the build (README, 'Left out of the build')"); return null
        }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
        screenshot(activity, cls.simpleName)
        return activity
    }

    private fun act(activity: Activity, action: String) {
        val verb = action.substringBefore(':')
        val arg = action.substringAfter(':', "")
        val id = activity.resources.getIdentifier(arg.substringBefore('='), "id", activity.packageName)
        // a view of the dialog on top, if one shows, else of the screen
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val view: View? = if (id != 0) dialog?.findViewById(id) ?: activity.findViewById(id) else null
        when (verb) {
            "click" -> view?.let { try { userTap(it) } catch (e: AssertionError) { println("can't tap: ${e.message}") } }
            "type" -> (view as? EditText)?.setText(arg.substringAfter('='))
            "back" -> activity.onBackPressed()
        }
        if (verb != "back" && view == null) println("no view '$arg' on ${activity.javaClass.simpleName}")
        screenshot(activity, "${activity.javaClass.simpleName}-$verb-${arg.substringBefore('=')}")
    }

    /** Lets the app's own delays pass (2 s splash, animations) on the main looper's clock, then waits for fetches. */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(3))
        var quiet = 0
        val end = System.currentTimeMillis() + 8000
        while (quiet < 10 && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            if (looper.isIdle) quiet++ else { looper.idleFor(Duration.ofMillis(100)); quiet = 0 }
        }
    }

    private fun screenshot(activity: Activity, name: String) {
        settle()
        save(activity.window.decorView, name)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { save(it.window!!.decorView, "$name-dialog") }
    }

    private fun save(root: View, name: String) {
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File(dir, "%02d-%s.png".format(++shot, name))
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${out.path} (${bmp.width}x${bmp.height})")
    }
}

/** StartApp on a plain Application, for runs while g3.editor.GlobalApplication is left out of the build. */
@Config(application = android.app.Application::class)
class StartPlain : StartApp()
