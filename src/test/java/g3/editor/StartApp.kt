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
import java.io.File

/**
 * Starts the program as Android does, with Robolectric as the host (README, "Start"): the Application from the
 * manifest, then the launcher activity, or the activity named by -Dstart.activity with string extras from
 * -Dstart.extras=KEY=VALUE,...; plays -Dstart.actions (click:ID;type:ID=TEXT;back), and follows each activity that
 * the app starts. A screenshot of every screen and after every action goes to target/screens/. Before the app is
 * created, the content server (stubs/content) starts and the app's content setting is pointed at it.
 * Its name matches no test pattern: only `mvn test -Dtest=StartApp` runs it.
 */
@RunWith(StartApp.Runner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    /** The manifest's Application; a plain one while g3.editor.GlobalApplication is left out of the build. */
    class Runner(klass: Class<*>) : RobolectricTestRunner(klass) {
        override fun buildGlobalConfig(): Config = try {
            Class.forName("g3.editor.GlobalApplication")
            super.buildGlobalConfig()
        } catch (e: ClassNotFoundException) {
            println("g3.editor.GlobalApplication is not in the build (README, 'Left out of the build'): a plain Application")
            Config.Builder().setApplication(android.app.Application::class.java).build()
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
            println("the app starts ${intent.component?.className}")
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
        val view: View? = if (id != 0) activity.findViewById(id) else null
        when (verb) {
            "click" -> view?.let { tap(it) }
            "type" -> (view as? EditText)?.setText(arg.substringAfter('='))
            "back" -> activity.onBackPressed()
        }
        if (verb != "back" && view == null) println("no view '$arg' on ${activity.javaClass.simpleName}")
        screenshot(activity, "${activity.javaClass.simpleName}-$verb-${arg.substringBefore('=')}")
    }

    /** A finger's tap at the view's centre: touch listeners see it, and a clickable view clicks on the lift. */
    private fun tap(view: View) {
        val x = view.width / 2f
        val y = view.height / 2f
        val now = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun screenshot(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File(dir, "%02d-%s.png".format(++shot, name))
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${out.path} (${bmp.width}x${bmp.height})")
    }
}
