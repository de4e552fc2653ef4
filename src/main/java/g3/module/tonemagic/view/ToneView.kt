/*
 * A frame layout that shows a source bitmap in a drawing view, lets the user pick a tone overlay
 * from a horizontal list, and lets them set its strength with a seek bar. setBitmap must be called
 * after construction. It shows a loading panel, waits for the first layout pass to size the
 * drawing view and hand it the bitmap, and builds the seek bar and tone list. The adapter's click
 * callback swaps the overlay, toggles the seek bar and moves the list highlight. Save and back
 * clicks go to whatever was set through setToneListener.
 */
package g3.module.tonemagic.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager

import g3.module.tonemagic.R
import g3.module.tonemagic.data.ConfigTone
import g3.module.tonemagic.view.adapter.ToneAdapter
import g3.module.tonemagic.view.customview.DrawToneView

import kotlinx.android.synthetic.main.layout_tone_view_magic.view.*

class ToneView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // Read only inside the first layout callback, so it must be non-null by then or the !! there
    // throws.
    private var bitmapOrigin: Bitmap? = null

    private var toneAdapter: ToneAdapter? = null

    // Stays null until setToneListener is called, and save and back clicks do nothing until then.
    private var toneListener : ToneListener? = null

    interface ToneListener {
        fun onCloseTone()
        fun onApplyTone(bitmap: Bitmap)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_tone_view_magic, this, true)
        listener()
    }

    fun setBitmap(bitmap: Bitmap?) {
        llViewLoadingTone.visibility = View.VISIBLE
        // This only registers a layout listener and the bitmap is read later, so assigning
        // bitmapOrigin on the next line is still in time.
        getSizeViewDraw()
        bitmapOrigin = bitmap
        initSeekbar()
        initAdapter()
    }

    private fun listener() {
        txtSaveFilter.setOnClickListener { saveBitmap() }
        imgBackCateFilter.setOnClickListener { toneListener?.onCloseTone() }
    }

    private fun saveBitmap() {
        toneListener?.onApplyTone(drawToneView?.getBitmap()!!)
    }

    private fun initSeekbar() {
        // The progress is set before the listener is attached, so this initial 30 is not pushed to
        // the drawing view's alpha.
        seekBarTone.progress = 30
        txtWhiten.text = seekBarTone.progress.toString()
        seekBarTone.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                drawToneView?.setAlpha(progress)
                txtWhiten.text = seekBarTone.progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun initAdapter() {
        toneAdapter = ToneAdapter(ConfigTone().getListTone(),
            { tone, position ->
                if (tone == null) {
                    // A null tone comes from the first list item and removes the overlay, and the
                    // seek bar is hidden since there is nothing to fade.
                    drawToneView.setBitmapTone(null)
                    llViewSeekbar.visibility = View.INVISIBLE
                } else {
                    drawToneView.setBitmapTone(tone)
                    llViewSeekbar.visibility = View.VISIBLE
                }
                // Moves the highlight to the tapped row, whether or not a tone was chosen.
                toneAdapter!!.checkBgPosition(position)
            })
        val layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcViewTone?.layoutManager = layoutManager
        rcViewTone?.adapter = toneAdapter
    }

    private fun getSizeViewDraw() {
        viewHomeDraw.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //assign your size here
                drawToneView.setSizeMaxView(viewHomeDraw.width, viewHomeDraw.height)
                drawToneView.setBitmap(bitmapOrigin!!)
                // Width over height, so a 1200×800 bitmap gives 1.5.
                drawToneView.setRatio(bitmapOrigin!!.width.toFloat() / bitmapOrigin!!.height.toFloat())
                Handler().postDelayed({ llViewLoadingTone.visibility = View.GONE }, 200)
                // Removing the listener after its first call stops later layout passes from
                // resetting the bitmap and size.
                viewHomeDraw.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun setToneListener(callback: ToneListener) {
        this.toneListener = callback
    }
}
