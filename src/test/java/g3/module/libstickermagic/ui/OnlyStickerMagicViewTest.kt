package g3.module.libstickermagic.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentHost
import contentserver.ContentServer
import g3.editor.userTap
import g3.module.libstickermagic.R
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
import java.util.concurrent.TimeUnit

/**
 * The sticker tool driven as the editor drives it: open with the photo, add a sticker (a gallery
 * photo), move or delete it on the layer, apply.
 */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class, qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnlyStickerMagicViewTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startContent() {
            ContentServer.start()
        }
    }

    private var result: Bitmap? = null
    private var applied = false

    // Photo 200x100 blue, shown as large as fits above the panel; the sticker layer covers it.
    private fun openTool(): OnlyStickerMagicView {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(g3.editor.R.style.AppTheme)
        val activity = controller.setup().get()
        val view = OnlyStickerMagicView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(view)
        view.setMOnListenerOnlySticker(object : OnListenerOnlySticker {
            override fun onPickImage() {}
            override fun onShowDialogLock() {}
            override fun onClickApply(bitmap: Bitmap?) {
                result = bitmap
                applied = true
            }

            override fun onClickClose(bitmap: Bitmap?) {}
        })
        view.setUrl(
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/",
            "API%2Fcom.example.g3uiphotoeditor%2Fsticker_v2.json?alt=media"
        )
        view.visibleStickerBottomLayout(true)
        view.createView()
        view.setBitmapOrigin(photo(), false, 50, 230f)
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        return view
    }

    private fun photo(): Bitmap =
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }

    // A 40x40 red picture from the gallery; the layer fits it into half its height, in its middle.
    private fun addRedSticker(view: OnlyStickerMagicView) {
        val file = File.createTempFile("sticker", ".png")
        FileOutputStream(file).use {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        view.setStickerImageOrBody(file.path)
    }

    private fun touch(target: View, action: Int, x: Float, y: Float, downTime: Long) {
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        target.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun tap(target: View, x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        touch(target, MotionEvent.ACTION_DOWN, x, y, down)
        touch(target, MotionEvent.ACTION_UP, x, y, down)
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun apply(view: OnlyStickerMagicView) {
        // the panel, with its apply, shows once the catalogue is in
        val button = view.findViewById<View>(R.id.toCustomStickerViewBtnApply)
        waitFor { button.isShown && button.width > 0 }
        userTap(button)
        assertTrue(applied)
    }

    @Test
    fun aMovedStickerIsMergedIntoThePhotoAtItsPlace() {
        val view = openTool()
        addRedSticker(view)
        val layer = view.findViewById<StickerViewLayout>(R.id.onlyStickerViewLayout)
        val w = layer.width.toFloat()
        val h = layer.height.toFloat()
        assertEquals(w, 2 * h, 1f)
        // dragged a quarter of the width to the left
        val down = SystemClock.uptimeMillis()
        touch(layer, MotionEvent.ACTION_DOWN, w / 2, h / 2, down)
        touch(layer, MotionEvent.ACTION_MOVE, w * 3 / 8, h / 2, down)
        touch(layer, MotionEvent.ACTION_MOVE, w / 4, h / 2, down)
        touch(layer, MotionEvent.ACTION_UP, w / 4, h / 2, down)

        apply(view)

        // The sticker, half the photo's height, now stands centred at a quarter of its width:
        // photo x 25..75, y 25..75.
        val merged = result!!
        assertEquals(200, merged.width)
        assertEquals(100, merged.height)
        assertEquals(Color.RED, merged.getPixel(50, 50))
        assertEquals(Color.RED, merged.getPixel(30, 70))
        assertEquals(Color.BLUE, merged.getPixel(100, 50))
        assertEquals(Color.BLUE, merged.getPixel(50, 90))
    }

    @Test
    fun aDeletedStickerLeavesThePhotoUnchanged() {
        val view = openTool()
        addRedSticker(view)
        val layer = view.findViewById<StickerViewLayout>(R.id.onlyStickerViewLayout)
        // the delete handle sits on the sticker's top-left corner
        tap(layer, layer.width / 2f - layer.height / 4f, layer.height / 4f)

        apply(view)

        assertTrue(result!!.sameAs(photo()))
    }

    @Test
    fun theFoldersComeFromTheCatalogue() {
        val view = openTool()
        val folders = view.findViewById<RecyclerView>(R.id.toCustomStickerViewRvFolder)
        waitFor { (folders.adapter?.itemCount ?: 0) >= 4 }
        assertNotNull(folders.adapter)
        // add body, add image, then the catalogue's two folders
        assertEquals(4, folders.adapter!!.itemCount)
    }
}
