package g3.editor.magic.beauty

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import g3.editor.AppConst
import g3.editor.R
import g3.editor.userTap
import g3.editor.magic.beauty.navigation.SmoothBottomBar
import g3.editor.magic.data.config.ConfigBeauty
import g3.editor.magic.data.entities.ItemKey
import g3.editor.magic.utils.ConstantMagic
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/*
 * Shared by the editor's job tests (BeautyEditor*ToolsTest): the editor started as the app's starters start it
 * (MenuActivity.startBeautyActivity / startBeautyCateActivity: PATH_BEAUTY, BEAUTY_CATE, DATA_FRAME_INDEX,
 * DATA_FRAME_CATE), and a user's taps on its tabs and tool items.
 */

/** The photo as the picker hands it over: a file on the device. */
fun photoFile(photo: Bitmap): String {
    val file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().cacheDir)
    file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.path
}

/** Runs the main looper, 20 ms at a time, until done() or about 20 s have passed; other threads (Glide, downloads) run meanwhile. */
fun waitFor(done: () -> Boolean) {
    val end = System.nanoTime() / 1_000_000 + 20_000
    while (System.nanoTime() / 1_000_000 < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(20)
    }
}

/** Lets the main looper's delayed work (panel animations, the 200 ms loading hide) run. */
fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Opens the editor on the photo, with BEAUTY_CATE (and the list extras) when a home tile names one tool. */
fun openEditor(photo: Bitmap?, cate: String? = null, index: Int? = null, cateName: String? = null): BeautyEditorActivity {
    // the home screen, which the user passes on the way to the editor, sets the content folder (MenuActivity.onCreate)
    ConstantMagic.setFolder(AppConst.FOLDER_API)
    val intent = Intent(RuntimeEnvironment.getApplication(), BeautyEditorActivity::class.java)
    photo?.let { intent.putExtra("PATH_BEAUTY", photoFile(it)) }
    cate?.let { intent.putExtra("BEAUTY_CATE", it) }
    index?.let { intent.putExtra("DATA_FRAME_INDEX", it) }
    cateName?.let { intent.putExtra("DATA_FRAME_CATE", it) }
    val controller = Robolectric.buildActivity(BeautyEditorActivity::class.java, intent)
    // the device: OpenGL ES 2.0, which the effect tool's GPU view asks for
    val am = controller.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    shadowOf(am).setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
    val editor = controller.setup().get()
    if (photo != null) waitFor { editor.bitmapOrigin != null }
    idleFor(600)
    return editor
}

/** A finger's tap: down and up at the view's centre (the editor's buttons act on touch, not on click). */
fun touch(view: View, x: Float = view.width / 2f, y: Float = view.height / 2f) {
    val t = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

private val tabs = listOf(ItemKey.TAB_BEAUTY, ItemKey.TAB_ADD, ItemKey.TAB_CREATIVE, ItemKey.TAB_RE_TOUCH, ItemKey.TAB_EDIT)

/** Opens a tool as the user does: the tab that lists it in the bottom bar, then its item in the tool row. */
fun BeautyEditorActivity.openTool(key: ItemKey) {
    val tab = tabs.indexOfFirst { t -> ConfigBeauty().getListItemBeauty(t).any { it.key == key } }
    val position = ConfigBeauty().getListItemBeauty(tabs[tab]).indexOfFirst { it.key == key }
    val bar = findViewById<SmoothBottomBar>(R.id.bottomBar)
    userTap(bar, bar.width * (tab + 0.5f) / tabs.size)
    val row = findViewById<RecyclerView>(R.id.rcViewItem)
    row.scrollToPosition(position)
    idleFor(100)
    userTap(row.findViewHolderForAdapterPosition(position)!!.itemView)
    idleFor(600)
}

/** A button (apply, close, a tile) by id inside the tool's panel, tapped as a user taps it. */
fun BeautyEditorActivity.tap(panel: Int, id: Int) = userTap(findViewById<View>(panel).findViewById(id))

/** The item at position of a list inside a tool's panel, scrolled to as a user swipes, then tapped. */
fun BeautyEditorActivity.tapInList(panel: Int, list: Int, position: Int) {
    val row = findViewById<View>(panel).findViewById<RecyclerView>(list)
    waitFor { (row.adapter?.itemCount ?: 0) > position }
    row.scrollToPosition(position)
    idleFor(100)
    userTap(row.findViewHolderForAdapterPosition(position)!!.itemView)
}

/** The editor's bar buttons (undo, redo, save) answer a touch. */
fun BeautyEditorActivity.touchBar(id: Int) = userTap(findViewById(id))
