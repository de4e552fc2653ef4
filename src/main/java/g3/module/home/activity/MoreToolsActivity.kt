/*
 * A full-screen activity that shows a grid of tool tiles and forwards each tile tap to a callback
 * on mOnMoreToolsListener. onCreate hides the title and status bar, inflates the layout, registers
 * the touch handlers and then sizes the tile images to a quarter of the screen width. While the
 * listener is null, tapping a tool does nothing. The close tile and the back key each finish the
 * activity, whether or not a listener is set.
 */
package g3.module.home.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import g3.module.home.R
import g3.module.home.appinterface.OnMoreToolsListener
import g3.module.home.utils.HomeUtils
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener

/**
 * Declared open so a subclass can supply mOnMoreToolsListener, since nothing in this class assigns
 * it.
 */
open class MoreToolsActivity : AppCompatActivity() {

    /**
     * Shared by every tool handler and read on each tap rather than when the handler is
     * registered, so a listener assigned any time after onCreate still takes effect. The ?. calls
     * make taps no-ops while it is null.
     */
    var mOnMoreToolsListener: OnMoreToolsListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, because the framework rejects
        // feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // FLAG_FULLSCREEN is passed as both the value and the mask, so only that bit changes and
        // the status bar is hidden.
        this.window
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        setContentView(R.layout.layout_more_tools_activity)
        // Both calls look views up by id, so they must follow setContentView. They touch separate
        // views (the tile layouts and the tile images), so their order relative to each other does
        // not matter.
        onClick()
        initView()
    }

    private fun initView() {
        // 設置圖片大小
        var sizeW = HomeUtils().getDisplayMetrics().widthPixels
        // Each tile image gets a quarter of the screen width in pixels, truncated. For example, a
        // width of 1081 px gives 270.25, which becomes 270.
        sizeW = (sizeW * 0.25).toInt()
        // Width and height are both sizeW, so every tile image is square. The fifteen calls below
        // use the same size, so all tiles match.
        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageFilter), sizeW, sizeW)
        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageMagic), sizeW, sizeW)
        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageStory), sizeW, sizeW)

        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageChange), sizeW, sizeW)
        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImagePip), sizeW, sizeW)
        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageSky), sizeW, sizeW)

        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageGlitch), sizeW, sizeW)
        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageSpiral), sizeW, sizeW)
        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageBrush), sizeW, sizeW)

        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageHairColor), sizeW, sizeW)
        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageSticker), sizeW, sizeW)
        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageFrame), sizeW, sizeW)

        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImagePortrait), sizeW, sizeW)
        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageText), sizeW, sizeW)
        HomeUtils().resizeViewByPixel(this.findViewById<LinearLayout>(R.id.mgImageCollage), sizeW, sizeW)
    }

    /**
     * Registers sixteen handlers: fifteen tool tiles, each forwarded to one listener callback,
     * plus the close tile. Every handler receives the touched view and its MotionEvent but ignores
     * both.
     */
    private fun onClick() {

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutFilter), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickFilter()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutMagic), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickMagic()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutStory), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickStory()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutChange), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                // The layout ids do not always match the callback names. mgLayoutChange maps to
                // onClickChangeBg, mgLayoutHair to onClickHairColor, and mgLayoutFrameMoreTool to
                // onClickFrame, so check this mapping when renaming either side.
                mOnMoreToolsListener?.onClickChangeBg()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutPip), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickPip()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutSky), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickSky()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutGlitch), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickGlitch()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutSpiral), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickSpiral()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutBrush), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickBrush()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutHair), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickHairColor()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutFrameMoreTool), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickFrame()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutSticker), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickSticker()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutCollage), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickCollage()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutText), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickText()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutPortrait), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnMoreToolsListener?.onClickPortrait()
            }
        })

        // The close tile bypasses the listener and finishes the activity directly, so it works
        // even when no listener is set.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgLayoutX), object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                finish()
            }
        })
    }

    /**
     * super is not called, so the back key only finishes the activity, the same as the close tile.
     * No listener callback is made.
     */
    override fun onBackPressed() {
        finish()
    }
}
