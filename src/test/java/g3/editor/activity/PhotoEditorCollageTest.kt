package g3.editor.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.collage.ManagerCollage
import contentserver.ContentServer
import g3.editor.AppConst
import g3.editor.R
import g3.editor.userTap
import g3.editor.isOnTopAt
import g3.editor.enums.TypePhotoEditor
import g3.editor.magic.activity.DirectPickImageActivity
import g3.editor.magic.utils.ConstantMagic
import g3.editor.magic.vip.InApp
import g3.magic.module.stickerview.customview.sticker.TextSticker
import g3.module.libstickermagic.ui.StickerViewLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.Serializable

/**
 * The collage job as the app starts it (MenuActivity's nextPhotoEditorActivity): three photos give
 * a three-cell grid; a layout, a background colour and a border space change it; Save writes the
 * picture and opens the save screen with its path; a sticker and a text added with the Sticker
 * and Text tabs stand in the saved picture; a cell's photo is changed through the picker.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoEditorCollageTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!what() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
        assertTrue(what())
    }

    private fun cellBounds(collage: ManagerCollage): List<Rect> {
        val border = collage.viewBorder as ViewGroup
        return (0 until border.childCount).map {
            val c = border.getChildAt(it)
            Rect(c.left, c.top, c.right, c.bottom)
        }
    }

    private fun photo(name: String, color: Int): String {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, name)
        val bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /** The editor as MenuActivity starts it on a red, a green and a blue photo, its three cells laid out. */
    private fun openCollage(): Activity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // the home screen, passed on the way to the editor, sets the content folder (MenuActivity.onCreate)
        ConstantMagic.setFolder(AppConst.FOLDER_API)
        val paths = arrayListOf(photo("c1.png", Color.RED), photo("c2.png", Color.GREEN), photo("c3.png", Color.BLUE))
        @Suppress("UNCHECKED_CAST")
        val editor = Class.forName("g3.editor.activity.PhotoEditorActivity") as Class<Activity>
        val intent = Intent(app, editor)
            .putExtra("BUNDLE_KEY_GRID_STYLE", paths.size)
            .putExtra("BUNDLE_KEY_IMAGE_INDEX", 0)
            .putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", paths)
            .putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_COLLAGE as Serializable)
            .putExtra("IS_SORT_TAB", false)
        val activity = Robolectric.buildActivity(editor, intent).setup().get()
        val collage = activity.findViewById<ManagerCollage>(R.id.managerCollage)
        waitFor { cellBounds(collage).size == 3 && cellBounds(collage).all { it.width() > 0 && it.height() > 0 } }
        return activity
    }

    /** A tab of the bottom bar (Collage, Background, Border, Sticker, Text). */
    private fun openTab(activity: Activity, position: Int) {
        val tabs = activity.findViewById<RecyclerView>(R.id.rcItemPhoto)
        waitFor { tabs.layoutManager!!.findViewByPosition(position) != null }
        userTap(tabs.layoutManager!!.findViewByPosition(position)!!)
    }

    /** The picker the editor asked for with code hands back one photo. */
    private fun pick(activity: Activity, code: Int, path: String) {
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DirectPickImageActivity::class.java.name, asked.intent.component!!.className)
        assertEquals(code, asked.requestCode)
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(path)))
        idle()
    }

    /** Save: the picture written, as the save screen gets it. */
    private fun save(activity: Activity): Bitmap {
        // the screens opened before (the picker) are left behind
        while (shadowOf(activity).nextStartedActivity != null) continue
        userTap(activity.findViewById(R.id.btnSavePhotoEditor))
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("g3.editor.magic.activity.SaveBeautyActivity", next.component!!.className)
        val saved = next.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH")
        return BitmapFactory.decodeFile(saved)
    }

    private fun near(pixel: Int, color: Int) =
        Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color)) +
            Math.abs(Color.blue(pixel) - Color.blue(color)) < 60

    /** The item at position of a list, once shown. */
    private fun item(list: RecyclerView, position: Int): View {
        // a panel slides in: the item once it has come into the window
        waitFor {
            val view = list.findViewHolderForAdapterPosition(position)?.itemView
            val at = IntArray(2).also { view?.getLocationInWindow(it) }
            view != null && view.isShown && at[1] + view.height <= view.rootView.height
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The colour a cell shows at its centre. */
    private fun cellColor(collage: ManagerCollage, index: Int): Int {
        val cell = (collage.viewBorder as ViewGroup).getChildAt(index)
        val bitmap = Bitmap.createBitmap(cell.width, cell.height, Bitmap.Config.ARGB_8888)
        cell.draw(Canvas(bitmap))
        return bitmap.getPixel(cell.width / 2, cell.height / 2)
    }

    @Test
    fun collageOfThreePhotosChangesLayoutBackgroundBorderAndSaves() {
        val activity = openCollage()

        // the grid: three cells side by side or stacked, each with its photo
        val collage = activity.findViewById<ManagerCollage>(R.id.managerCollage)
        val first = cellBounds(collage)

        // a layout of the Collage tab's list
        val list = activity.findViewById<ViewGroup>(R.id.listLayout)
        waitFor { list.childCount > 0 && (list.getChildAt(0) as ViewGroup).childCount >= 2 }
        userTap((list.getChildAt(0) as ViewGroup).getChildAt(1))
        waitFor { cellBounds(collage) != first }
        val second = cellBounds(collage)

        // a background colour of the Background tab
        openTab(activity, 1)
        val colors = activity.findViewById<RecyclerView>(R.id.recycle_list_color)
        waitFor { colors.adapter != null && colors.childCount > 1 }
        val background = activity.findViewById<View>(R.id.viewBackgroundCollage)
        val before = (background.background as? ColorDrawable)?.color
        val sw = colors.getChildAt(1).findViewById<View>(R.id.view_color)
        userTap(sw)
        waitFor { (background.background as? ColorDrawable)?.color != before }

        // the border's space
        openTab(activity, 2)
        val space = activity.findViewById<SeekBar>(R.id.seekBarBorderSpace)
        waitFor { space.isShown && space.width > 0 }
        userTap(space, space.width * 0.6f, space.height / 2f)
        waitFor { cellBounds(collage) != second }

        // Save: the picture is written and the save screen opens with its path
        userTap(activity.findViewById(R.id.btnSavePhotoEditor))
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("g3.editor.magic.activity.SaveBeautyActivity", next.component!!.className)
        val saved = next.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH")
        assertNotNull(saved)
        val bitmap = BitmapFactory.decodeFile(saved)
        assertNotNull(bitmap)
        assertEquals(collage.width, bitmap.width)
        assertNotEquals(0, File(saved!!).length())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aStickerOfTheStickerToolStandsInTheSavedPicture() {
        val activity = openCollage()
        openTab(activity, 3)
        // "add image", the folder list's second tile, asks for a gallery photo to stick on
        val folders = activity.findViewById<RecyclerView>(R.id.toCustomStickerViewRvFolder)
        waitFor { (folders.adapter?.itemCount ?: 0) >= 2 }
        userTap(item(folders, 1))
        pick(activity, 111, photo("sticker.png", Color.YELLOW))
        val layer = activity.findViewById<StickerViewLayout>(R.id.stickerViewMagic)
        waitFor { layer.stickers.size == 1 }
        val at = layer.stickers[0].getMappedCenter()
        // the panel stays open under the collage, and the sticker is seen on the collage
        assertTrue(activity.findViewById<View>(R.id.toCustomStickerViewRvFolder).isShown)
        val scale = activity.findViewById<View>(R.id.rlViewPhotoMain).scaleX
        val corner = IntArray(2).also { layer.getLocationInWindow(it) }
        assertTrue(isOnTopAt(layer, (corner[0] + at.x * scale).toInt(), (corner[1] + at.y * scale).toInt()))

        val picture = save(activity)

        assertTrue(near(picture.getPixel(at.x.toInt(), at.y.toInt()), Color.YELLOW))
        assertFalse(near(picture.getPixel(2, picture.height / 2), Color.YELLOW))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTextOfTheTextToolStandsInTheSavedPicture() {
        val activity = openCollage()
        openTab(activity, 4)
        userTap(activity.findViewById(R.id.toCustomTextLayoutAddText))
        activity.findViewById<EditText>(R.id.toTextOnEdtInput).setText("HH")
        userTap(activity.findViewById(R.id.toTextOnBtnInputApply))
        idle()
        val layer = activity.findViewById<StickerViewLayout>(R.id.stickerViewMagic)
        assertEquals(1, layer.stickers.size)
        val text = layer.stickers[0] as TextSticker
        assertEquals("HH", text.text)
        val at = text.getMappedCenter()

        val picture = save(activity)

        // the white text over the middle cell, which is green around it
        var white = 0
        for (x in at.x.toInt() - text.width / 2 until at.x.toInt() + text.width / 2)
            for (y in at.y.toInt() - text.height / 2 until at.y.toInt() + text.height / 2)
                if (near(picture.getPixel(x, y), Color.WHITE)) white++
        assertTrue("white pixels: $white", white > 10)
        assertTrue(near(picture.getPixel(at.x.toInt(), at.y.toInt() + text.height), Color.GREEN))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCellsPhotoIsChangedThroughThePicker() {
        val activity = openCollage()
        val collage = activity.findViewById<ManagerCollage>(R.id.managerCollage)
        // the middle cell tapped, then the cell tools' first item: change photo
        userTap((collage.viewBorder as ViewGroup).getChildAt(1))
        userTap(item(activity.findViewById(R.id.rcDetailEdit), 0))
        pick(activity, 110, photo("new.png", Color.YELLOW))

        waitFor { near(cellColor(collage, 1), Color.YELLOW) }

        // the saved picture, with the cell's tools open under the collage: square as the grid, the middle cell
        // yellow, the others as they were
        assertTrue(activity.findViewById<View>(R.id.llViewEditCollage).isShown)
        val picture = save(activity)
        assertEquals(picture.width, picture.height)
        val border = collage.viewBorder
        val cells = cellBounds(collage)
        fun shown(i: Int) = picture.getPixel((picture.width - border.width) / 2 + cells[i].centerX(),
            (picture.height - border.height) / 2 + cells[i].centerY())
        assertTrue(near(shown(1), Color.YELLOW))
        assertTrue(near(shown(0), Color.RED))
        assertTrue(near(shown(2), Color.BLUE))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theWatermarkStandsInTheSavedCornerUnlessVip() {
        val free = save(openCollage())
        InApp.setVip(true)
        val vip = try {
            save(openCollage())
        } finally {
            InApp.setVip(false)
        }
        // without the ad banner a VIP's collage is shown larger: the same picture at another size
        val same = Bitmap.createScaledBitmap(vip, free.width, free.height, true)
        // the mark sits in the bottom-right corner of a free user's picture; elsewhere both are alike
        val corner = (free.width * 88 / 100 until free.width * 97 / 100).flatMap { x ->
            (free.height * 88 / 100 until free.height * 97 / 100).map { y -> x to y }
        }
        assertTrue(corner.any { (x, y) -> !near(free.getPixel(x, y), same.getPixel(x, y)) })
        assertTrue(near(free.getPixel(free.width / 4, free.height / 4), same.getPixel(free.width / 4, free.height / 4)))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun blurOfTheMasterBarComesBackAppliedToTheCellAndSaved() {
        val activity = openCollage()
        val collage = activity.findViewById<ManagerCollage>(R.id.managerCollage)
        fun whites(bitmap: Bitmap, area: Rect) = (area.left until area.right step 2).sumOf { x ->
            (area.top until area.bottom step 2).count { y -> near(bitmap.getPixel(x, y), Color.WHITE) } }
        fun cell(): Bitmap {
            val c = (collage.viewBorder as ViewGroup).getChildAt(0)
            return Bitmap.createBitmap(c.width, c.height, Bitmap.Config.ARGB_8888).also { c.draw(Canvas(it)) }
        }
        assertEquals(0, cell().let { whites(it, Rect(0, 0, it.width, it.height)) })

        // Blur opens the blur screen on the first cell's photo; a level and a border chosen there, then Apply
        userTap(activity.findViewById(R.id.btnMasterBlur))
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(103, asked.requestCode)
        assertEquals(File(photo("c1.png", Color.RED)).path, asked.intent.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR"))
        val blur = Robolectric.buildActivity(BlurActivity::class.java, asked.intent).setup().get()
        waitFor { blur.findViewById<ImageView>(R.id.image_blur_photo).drawable != null }
        userTap(blur.findViewById(R.id.btnBlurLevel5))
        userTap(blur.findViewById(R.id.btnBlurBorder1))
        userTap(blur.findViewById(R.id.btnBlurApply))
        waitFor { blur.isFinishing }
        shadowOf(activity).receiveResult(asked.intent, shadowOf(blur).resultCode, shadowOf(blur).resultIntent)

        // the cell shows the photo in its white border, and so does the saved picture
        waitFor { cell().let { whites(it, Rect(0, 0, it.width, it.height)) } > 0 }
        val picture = save(activity)
        val c = cellBounds(collage)[0]
        val dx = (picture.width - collage.viewBorder.width) / 2
        val dy = (picture.height - collage.viewBorder.height) / 2
        assertTrue(whites(picture, Rect(dx + c.left + 4, dy + c.top + 4, dx + c.right - 4, dy + c.bottom - 4)) > 0)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anOverlayOfTheMasterBarsListLiesOverTheCollageAndIsSaved() {
        val activity = openCollage()
        userTap(activity.findViewById(R.id.btnMasterOverlay))
        userTap(item(activity.findViewById(R.id.rcListFilter), 2))
        val overlay = activity.findViewById<ImageView>(R.id.photo_filter_overlay)
        waitFor { overlay.drawable != null && overlay.isShown }

        // the saved picture shows the first cell as the user sees it, under the overlay
        val root = activity.findViewById<View>(R.id.root_collage)
        val seen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val picture = save(activity)
        val collage = activity.findViewById<ManagerCollage>(R.id.managerCollage)
        val cell = cellBounds(collage)[0]
        val x = (picture.width - collage.viewBorder.width) / 2 + cell.centerX()
        val y = (picture.height - collage.viewBorder.height) / 2 + cell.centerY()
        assertFalse(near(seen.getPixel(x, y), Color.RED))
        assertTrue(near(picture.getPixel(x, y), seen.getPixel(x, y)))
    }
}
