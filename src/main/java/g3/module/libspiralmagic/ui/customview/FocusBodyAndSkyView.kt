/*
 * A layout that lets the user brush or erase a mask over an image in a CustomViewCutOut. Brush
 * size comes from a seek bar, and the layout also offers undo, redo, apply and cancel. The
 * constructor inflates the layout and wires every control. Callers then call setBitmapOrigin,
 * which waits for the gesture container's first layout, sizes the cutout, and 100 ms later sets
 * the brush to 50 and removes the loading overlay. The cutout reports back through
 * ViewCutoutListener to tint the undo and redo icons, and apply or cancel is sent to both
 * registered listeners.
 */
package g3.module.libspiralmagic.ui.customview

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.github.florent37.viewanimator.ViewAnimator

import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.module.libspiralmagic.R
import g3.module.libspiralmagic.appinterface.OnListenerApplySpiralFocus
import g3.module.libspiralmagic.apputils.SpiralUtils

class FocusBodyAndSkyView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), CustomViewCutOut.ViewCutoutListener {
    private var mBitmapImage: Bitmap? = null
    private var mBitmapApply: Bitmap? = null
    private var focusListener : FocusListener?= null
    var maskBitmap: Bitmap?= null
    companion object {
        const val KEY_EDIT_BEAUTY = "KEY_EDIT"
        const val KEY_FOCUS_LIB = "KEY_FOCUS_LIB"
    }

    /**
     * Stays KEY_EDIT_BEAUTY unless setKey is called, and is passed unchanged to onClickApply along
     * with the saved bitmap.
     */
    private var keyFocus: String = KEY_EDIT_BEAUTY
    private var mOnClickListenerApplySpiral: OnListenerApplySpiralFocus? = null

    /**
     * Inflation must come first, because each helper below looks up children with findViewById and
     * several use the result as non-null. Without the inflated views they would throw.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.mg_spiral_layout_main_focus, this, true)
        actionBrush()
        listener()
        setSeekbarBrush()
        findViewById<CustomViewCutOut>(R.id.customViewCutOut)?.viewCutoutListener = this
    }

    /**
     * Size of layoutContainerGestureView, read once in getSizeViewDraw. Both stay 0 until that
     * first layout pass has run.
     */
    private var mHeightView : Int = 0
    private var mWidthView : Int  = 0

    /**
     * Registers a one-shot global layout listener, so onSuccess runs on the next layout pass, when
     * the container's width and height are known. Each call adds its own listener.
     */
    private fun getSizeViewDraw(onSuccess : () -> Unit){
        findViewById<FrameLayout>(R.id.layoutContainerGestureView).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mWidthView = findViewById<FrameLayout>(R.id.layoutContainerGestureView).width
                mHeightView = findViewById<FrameLayout>(R.id.layoutContainerGestureView).height
                onSuccess.invoke()
                // Removed after the callback so that later layout passes do not resize the cutout
                // again.
                findViewById<FrameLayout>(R.id.layoutContainerGestureView).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun setKey(key :  String){
        keyFocus = key
    }

    /**
     * Shows the loading overlay and resets the cutout right away, then defers the bitmap and size
     * setup until the container has a measured size.
     */
    fun setBitmapOrigin(
        bitmapImage: Bitmap,
        bitmapMask: Bitmap
    ) {
        findViewById<RelativeLayout>(R.id.mgSpiralProgressBarLoading).visibility = VISIBLE
        findViewById<CustomViewCutOut>(R.id.customViewCutOut).initView()
               getSizeViewDraw {
                   mBitmapImage = bitmapImage
                   findViewById<CustomViewCutOut>(R.id.customViewCutOut)
                       .setBitmap(bitmapImage, bitmapMask)
                   findViewById<CustomViewCutOut>(R.id.customViewCutOut).setSizeMaxView(
                       mWidthView,
                       mHeightView
                   )
                   // Aspect ratio as width over height. Converting the height to float avoids
                   // integer division: 1080x1920 gives 0.5625, whereas integer division would give
                   // 0.
                   findViewById<CustomViewCutOut>(R.id.customViewCutOut).setRatio(bitmapImage.width / bitmapImage.height.toFloat())
                   // myLooper() is null on a thread without a looper, in which case this whole
                   // delayed step is skipped and the loading overlay stays visible.
                   Looper.myLooper()?.let { looper ->
                       Handler(looper).postDelayed({
                           // Setting progress from code also fires onProgressChanged when the
                           // value changes, which shows the ring. That is why hideRingView is
                           // called at the end of this block.
                           findViewById<SeekBar>(R.id.mgSpiralSeekBarSize).progress = 50
                           findViewById<TextView>(R.id.mgSpiralTvSize).text = "50"
                           updateInfoSize(50)
                           findViewById<RelativeLayout>(R.id.mgSpiralProgressBarLoading).visibility =
                               View.GONE
                           hideRingView()
                       }, 100)
                   }
               }
        }

    /**
     * The brush and eraser texts slide the shared selector card, to 0 dp for brush and to 55 dp
     * for eraser, and switch the cutout between its DRAW and CLEAR modes, which are read from the
     * cutout instance.
     */
    private fun actionBrush() {
        findViewById<TextView>(R.id.txtBrushSpiral)?.setOnClickListener {
            ViewAnimator.animate(findViewById<View>(R.id.cardViewBrushSpiral))
                .translationX(convertDpToPixel(55f, context), convertDpToPixel(0f, context))
                .duration(100)
                .start()
            updateColor(findViewById<TextView>(R.id.txtBrushSpiral), findViewById<TextView>(R.id.txtEaserSpiral), context)
            findViewById<CustomViewCutOut>(R.id.customViewCutOut)?.mode = findViewById<CustomViewCutOut>(R.id.customViewCutOut).DRAW
        }
        findViewById<TextView>(R.id.txtEaserSpiral).setOnClickListener {
            ViewAnimator.animate(findViewById<View>(R.id.cardViewBrushSpiral))
                .translationX(convertDpToPixel(0f, context), convertDpToPixel(55f, context))
                .duration(100)
                .start()
            updateColor(findViewById<TextView>(R.id.txtEaserSpiral), findViewById<TextView>(R.id.txtBrushSpiral), context)
            findViewById<CustomViewCutOut>(R.id.customViewCutOut)?.mode = findViewById<CustomViewCutOut>(R.id.customViewCutOut).CLEAR
        }

        findViewById<RelativeLayout>(R.id.mgSpiralLayoutUndo).setOnClickListener {
            findViewById<CustomViewCutOut>(R.id.customViewCutOut)?.undo()
        }

        findViewById<RelativeLayout>(R.id.mgSpiralLayoutRedo).setOnClickListener {
            findViewById<CustomViewCutOut>(R.id.customViewCutOut)?.redo()
        }
    }


    /**
     * Scales dp by densityDpi / 160, since DENSITY_DEFAULT is 160. For example, 55 dp at 480 dpi
     * becomes 55 × 3 = 165 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
         return dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Marks txt1 as the active option in white and dims txt2, so callers pass the tapped text
     * first.
     */
    private fun updateColor(txt1: TextView, txt2: TextView, context: Context){
        txt1.setTextColor(Color.parseColor("#FFFFFF"))
        txt2.setTextColor(Color.parseColor("#856A8F"))
    }

    private fun listener() {
        findViewById<RelativeLayout>(R.id.rlRootViewFocus).setOnClickListener {
            print(false)
        }

        // Cancel notifies both optional listeners, and either may be null.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(R.id.mgMagicIvCancel),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnClickListenerApplySpiral?.onClickCancel()
                    focusListener?.onCancel()
                }

            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.mgMagicIvTick),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // The same saved bitmap, possibly null, is handed to both listeners. Only the
                    // first one also receives keyFocus.
                    val bitmap = findViewById<CustomViewCutOut>(R.id.customViewCutOut)?.saveBitmap()
                    mOnClickListenerApplySpiral?.onClickApply(bitmap, keyFocus)
                    focusListener?.onApply(bitmap)
                }

            })
    }

    private fun showLoading() {
        (context as Activity).runOnUiThread {
            SpiralUtils().fadeOutView(findViewById<RelativeLayout>(R.id.mgSpiralProgressBarLoading))
        }
    }

    private fun hideLoading() {
        (context as Activity).runOnUiThread {
            SpiralUtils().fadeOutView(findViewById<RelativeLayout>(R.id.mgSpiralProgressBarLoading))
        }
    }

    fun setTitle(id: Int) {
        findViewById<TextView>(R.id.mgFocusSABTvTitle).text = context.resources.getString(id)
    }

    fun setListener(listener: OnListenerApplySpiralFocus) {
        mOnClickListenerApplySpiral = listener
    }

    /**Chỉnh Brush*/
    private fun updateInfoSize(progress: Int) {
        findViewById<TextView>(R.id.mgSpiralTvSize).text = progress.toString()

        // Overwritten in both branches, so this starting value is never used.
        var sheet = 0.1f
        if (progress < 10) {
            sheet = 0.1f
        } else {
            sheet = progress / 50f
        }

        findViewById<CustomViewCutOut>(R.id.customViewCutOut)?.setSizeBrush1(progress)

        findViewById<View>(R.id.ringDraw).scaleX = sheet
        findViewById<View>(R.id.ringDraw).scaleY = sheet
    }

    fun showRingView() {
        findViewById<View>(R.id.ringDraw).visibility = VISIBLE
        findViewById<View>(R.id.ringTouch).visibility = VISIBLE
    }

    fun hideRingView() {
        findViewById<View>(R.id.ringDraw).visibility = GONE
        findViewById<View>(R.id.ringTouch).visibility = GONE
    }


    /**
     * Starts with the ring hidden. The ring is shown on every progress change, including changes
     * made from code, and hidden again when a drag ends.
     */
    private fun setSeekbarBrush() {
        hideRingView()
        findViewById<SeekBar>(R.id.mgSpiralSeekBarSize).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    showRingView()
                    updateInfoSize(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    hideRingView()
                }
            }
        )
    }

    /**
     * Called by the cutout when undo becomes available. It tints the undo icon with the selected
     * color, and OnHideUndo restores the unselected tint.
     */
    override fun OnShowUndo() {
        findViewById<ImageView>(R.id.mgSpiralIvUndo).setColorFilter(context.resources.getColor(R.color.color_select_magic))
    }

    override fun OnHideUndo() {
        findViewById<ImageView>(R.id.mgSpiralIvUndo).setColorFilter(context.resources.getColor(R.color.color_undelect_spiral_focus))
    }

    /**
     * Same pattern for redo, driven by the cutout's redo state.
     */
    override fun OnShowRedo() {
        findViewById<ImageView>(R.id.mgSpiralIvRedo).setColorFilter(context.resources.getColor(R.color.color_select_magic))
    }

    override fun OnHideRedo() {
        findViewById<ImageView>(R.id.mgSpiralIvRedo).setColorFilter(context.resources.getColor(R.color.color_undelect_spiral_focus))
    }

    /**
     * A second callback, independent of setListener. When both are set, both receive apply and
     * cancel.
     */
    fun setListenerFrame(callback: FocusListener) {
        this.focusListener = callback
    }

    interface FocusListener {
        fun onApply(bitmap: Bitmap?)
        fun onCancel()
    }
}
