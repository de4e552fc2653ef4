package g3.module.mirror.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.orhanobut.hawk.Hawk
import androidx.recyclerview.widget.RecyclerView
import g3.editor.R
import g3.module.mirror.callback.IMirrorListener
import g3.module.mirror.ui.adapter.RatioReskinAdapterMirror
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Mirror: one half of the photo flipped over the other half; a ratio crops it first. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MirrorMagicViewTest {
    private lateinit var view: MirrorMagicView
    private var applied: Bitmap? = null
    private var closed = false

    @Before
    fun open() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Hawk.init(activity).build()
        view = MirrorMagicView(activity, null)
        activity.setContentView(view)
        view.setMirrorListener(object : IMirrorListener {
            override fun onApplyClick(bitmap: Bitmap) { applied = bitmap }
            override fun onCloseClick() { closed = true }
        })
        // left half red, right half blue, a green band across the top
        val photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        for (y in 0 until 20) for (x in 0 until 40) {
            photo.setPixel(x, y, if (y < 5) Color.GREEN else if (x < 20) Color.RED else Color.BLUE)
        }
        view.setPathImage(photo)
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 800)
    }

    private fun apply(): Bitmap {
        view.findViewById<View>(R.id.txtApplyMirror)!!.performClick()
        return applied!!
    }

    private fun click(list: Int, position: Int) {
        // the row as the list binds it, clicked
        val adapter = view.findViewById<RecyclerView>(list).adapter!!
        val holder = adapter.createViewHolder(view.findViewById(list), 0)
        adapter.bindViewHolder(holder, position)
        holder.itemView.performClick()
    }

    @Test
    fun leftHalfMirroredOntoTheRightIsSymmetric() {
        val result = apply()
        assertEquals(40, result.width)
        for (y in 0 until 20) for (x in 0 until 20) {
            assertEquals(result.getPixel(x, y), result.getPixel(39 - x, y))
        }
        assertEquals(Color.RED, result.getPixel(35, 10))
    }

    @Test
    fun topLeftQuarterFillsAllFour() {
        click(R.id.rcMirrorEffect, 4)
        val result = apply()
        assertEquals(Color.GREEN, result.getPixel(37, 17))
        assertEquals(Color.RED, result.getPixel(37, 7))
        assertEquals(Color.GREEN, result.getPixel(2, 17))
    }

    @Test
    fun squareRatioCropsTheCentre() {
        view.findViewById<View>(R.id.txtTabRatio)!!.performClick()
        // the ratio row reads its position at click time, as a laid-out list gives it
        val ratios = view.findViewById<RecyclerView>(R.id.rcRatioMirror).adapter as RatioReskinAdapterMirror
        ratios.onItemClick!!(ratios.data[1], 1)
        val result = apply()
        assertEquals(20, result.width)
        assertEquals(20, result.height)
        assertEquals(Color.RED, result.getPixel(15, 10))
    }

    @Test
    fun lockedEffectDoesNotApplyWithoutTheVideo() {
        // effects past the first five are locked until a video is watched; no video grants it here
        click(R.id.rcMirrorEffect, 7)
        assertEquals(Color.RED, apply().getPixel(35, 10))
    }

    @Test
    fun closeHandsBackNothing() {
        view.findViewById<View>(R.id.imgCloseMirror)!!.performClick()
        assertEquals(true, closed)
        assertNull(applied)
    }
}
