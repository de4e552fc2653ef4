/*
 * Binds two tiles through FilterAdapter in a horizontal RecyclerView and checks a tile's name, its
 * shape and the position its click reports. The first FilterModel field chooses the shape: STORY
 * tiles take height2, and the width comes from the adapter's with field.
 */
package g3.module.home.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.module.home.R
import g3.module.home.model.FilterModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilterAdapterTest {

    @Test
    fun tilesShowTheirNamesTakeTheirFeatureShapeAndReportTheirPosition() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var clicked = -1
        // The lambda receives the adapter position of the clicked tile.
        val adapter = FilterAdapter(arrayListOf(
            FilterModel("FILTER", "Vintage", ""),
            FilterModel("STORY", "Summer story", "")
        )) { clicked = it }
        val rc = RecyclerView(activity)
        rc.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rc.adapter = adapter
        activity.setContentView(rc)
        // An exact 2000x1000 measure and layout leave room for both tiles to be bound.
        rc.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        rc.layout(0, 0, 2000, 1000)

        val story = rc.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Summer story", story.findViewById<TextView>(R.id.mgTvTileFuntion).text.toString())
        // a story tile is 9:16, any other listed feature 4:5
        val tile = story.findViewById<View>(R.id.mgLayoutViewFilter)
        var wait = 0
        // Polls up to 200 times, 10 ms apart, about 2 s, in case the adapter sets the tile's
        // height after binding.
        while (tile.layoutParams.height != adapter.height2 && wait++ < 200) Thread.sleep(10)
        assertEquals(adapter.height2, tile.layoutParams.height)
        // with is compared after toInt, which drops any fraction.
        assertEquals(adapter.with.toInt(), tile.layoutParams.width)

        story.performClick()
        // Runs whatever the click queued on the main looper before clicked is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, clicked)
    }
}
