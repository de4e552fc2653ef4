/*
 * Robolectric tests of the hair colour editor, with real pixels drawn under native graphics. open
 * builds the view on a fresh activity and waits for its colour tiles, paint sends one touch stroke
 * to the drawing canvas, pick taps a tile in the colour row, and apply presses Apply until the
 * saved bitmap shows the expected colour. The listener's callbacks fill the shared saved and
 * dialogs fields, and the tests read those fields afterwards.
 */
package com.example.libhaircolor.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.libhaircolor.utils.HairUtils
import g3.editor.AppConst
import g3.editor.R
import g3.editor.magic.beauty.waitFor
import g3.editor.magic.utils.ConstantMagic
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Hair colour's rules: the tint keeps each pixel's lightness, erased paint tints nothing, the later tiles are locked. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HairColorMagicViewTest {
    /**
     * The last bitmap handed to onSaveHair; apply clears it before each press so a check only ever
     * reads that press's result.
     */
    private var saved: Bitmap? = null
    /**
     * Counts onShowDialog calls, which is how the tests see that a locked tile asked for an
     * unlock.
     */
    private var dialogs = 0

    /**
     * HairUtils.unLockAds lives outside the view, so it is set back to false after every test and
     * each test starts locked.
     */
    @After
    fun relock() {
        HairUtils.unLockAds = false
    }

    private fun open(photo: Bitmap): HairColorMagicView {
        ConstantMagic.setFolder(AppConst.FOLDER_API)
        // The view is put in the activity's content, so it is attached and laid out and its
        // children get real sizes before any touch.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = HairColorMagicView(activity)
        activity.setContentView(view)
        view.setHairListener(object : HairColorMagicView.HairListener {
            override fun onCloseHair() {}
            override fun onSaveHair(bitmap: Bitmap) {
                saved = bitmap
            }
            override fun onShowDialog() {
                dialogs++
            }
        })
        view.setPath(photo)
        // The tiles appear only once the row's adapter holds at least one item, and pick would
        // find no view holder before then.
        waitFor { (view.findViewById<RecyclerView>(R.id.rvHairColor).adapter?.itemCount ?: 0) > 0 }
        return view
    }

    /** A stroke across the whole photo, at mid height. */
    private fun paint(view: HairColorMagicView) {
        // The canvas is the first child of flHairImage, and the events go straight to it rather
        // than through its parents.
        val canvas = view.findViewById<FrameLayout>(R.id.flHairImage).getChildAt(0)
        val t = SystemClock.uptimeMillis()
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, canvas.height / 2f, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, canvas.width.toFloat(), canvas.height / 2f, 0))
    }

    private fun pick(view: HairColorMagicView, position: Int) {
        val row = view.findViewById<RecyclerView>(R.id.rvHairColor)
        // A RecyclerView makes holders only for laid-out rows, so the row is measured and laid out
        // 3000 px wide to give the picked position a holder.
        row.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        row.layout(0, 0, 3000, 200)
        row.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Applies once the picked tile's colour has reached the middle of the photo. */
    private fun apply(view: HairColorMagicView, tinted: (Int) -> Boolean): Bitmap {
        // Pressing Apply is retried until the centre pixel passes tinted, because the picked
        // colour can reach the photo after the tap.
        waitFor {
            saved = null
            view.findViewById<View>(R.id.ivApplyHair).performClick()
            saved!!.let { tinted(it.getPixel(it.width / 2, it.height / 2)) }
        }
        return saved!!
    }

    @Test
    fun theTintKeepsLightnessAndErasedPaintTintsNothing() {
        // left half dark grey, right half light grey
        val photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        for (x in 0 until 40) for (y in 0 until 40) photo.setPixel(x, y, if (x < 20) Color.rgb(60, 60, 60) else Color.rgb(200, 200, 200))
        val view = open(photo)
        paint(view)
        // hair.json: tile 2 is red
        pick(view, 2)
        // The stroke runs through the centre, so a centre red at least 40 above blue shows the red
        // tint has arrived.
        val red = apply(view) { Color.red(it) > Color.blue(it) + 40 }
        val dark = red.getPixel(5, 20)
        val light = red.getPixel(35, 20)
        assertTrue(Color.red(dark) > Color.blue(dark) + 30 && Color.red(light) > Color.blue(light) + 100)
        // Red stays at each side's original grey, 60 and 200, while blue drops, so a dark pixel
        // stays dark and a light one stays light.
        assertEquals(60, Color.red(dark))
        assertEquals(200, Color.red(light))
        // Row 2 is far from the mid-height stroke, so it must come back unchanged.
        assertEquals(photo.getPixel(5, 2), red.getPixel(5, 2))

        view.findViewById<View>(R.id.tvEraseHair).performClick()
        paint(view)
        // An erased stroke leaves the centre grey again, with red equal to blue.
        val erased = apply(view) { Color.blue(it) == Color.red(it) }
        assertEquals(photo.getPixel(35, 20), erased.getPixel(35, 20))
    }

    @Test
    fun aTilePastTheFreeShareAsksForTheUnlockUntilAdsAreUnlocked() {
        // A plain grey photo, so any tint at the centre shows up as red and blue differing.
        val view = open(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) })
        paint(view)
        // hair.json: percent_ads 60 of 5 tiles, so tiles past 3 are locked; tile 4 is blue
        pick(view, 4)
        assertEquals(1, dialogs)
        // Apply while tile 4 is still locked saves the photo untouched.
        view.findViewById<View>(R.id.ivApplyHair).performClick()
        assertEquals(Color.GRAY, saved!!.getPixel(10, 10))

        view.unlockVideo(true)
        pick(view, 4)
        apply(view) { Color.blue(it) > Color.red(it) + 40 }
        // After the unlock the blue tint applies and no second dialog shows.
        assertEquals(1, dialogs)
    }
}
