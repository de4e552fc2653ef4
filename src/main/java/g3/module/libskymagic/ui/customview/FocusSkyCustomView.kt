/*
 * A photo and its sky mask are shown in a RelativeLayout, where the user brushes or erases the
 * mask over a copy of the photo scaled to fit, and the result goes back through a listener. The
 * three-argument constructor inflates the layout, then wires the brush and erase tabs, undo and
 * redo, two seek bars and the cancel and tick buttons. setBitmapOrigin waits for the first layout
 * of the drawing area to learn its size, fits the photo into it and seeds the brush view with the
 * given mask. Tick saves the brush view's mask into mBitmapApply and passes it, with the scaled
 * photo, to mOnClickListenerApplySky. The context is cast to Activity in several paths, so the
 * view must live in an Activity.
 */
package g3.module.libskymagic.ui.customview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import g3.module.libbrushred.apputils.AppDoAsync
import g3.module.libbrushred.apputils.BrushRedConstant
import g3.module.libbrushred.customview.BrushRedBrushCustomView
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.module.libskymagic.R
import g3.module.libskymagic.appinterface.OnListenerApplySkyFocus
import g3.module.libskymagic.apputil.SkyAppUtils

import nv.module.changebackgroundsdk.activity.imageseg.LoadSkyImage

@SuppressLint("ClickableViewAccessibility")
class FocusSkyCustomView : RelativeLayout {
    /**
     * Full-size photo from setBitmapOrigin; it is only read to build mBitmapImageDraw.
     */
    private var mBitmapImage :Bitmap? = null
    /**
     * Dereferenced with !! by both cancel and tick, so it must be set, directly or through
     * setListener, before either is tapped, or a NullPointerException follows.
     */
    var mOnClickListenerApplySky : OnListenerApplySkyFocus? = null
    /**
     * Size of viewHomeDraw, filled by getSizeViewDraw; both stay 0 until the first layout pass,
     * and getScale reads them.
     */
    private var mWidthView = 0
    private var mHeightView = 0
    /**
     * Fitted copy of the photo: it is shown in mgSkyIvBg, given to the brush view and sent out on
     * apply.
     */
    var mBitmapImageDraw :Bitmap? = null
    /**
     * Starts as the mask passed to setBitmapOrigin and is replaced by the bitmap that saveFileSky
     * returns.
     */
    var mBitmapApply :Bitmap? =null

    /**
     * Only this constructor inflates and wires the children; the two-argument one delegates here
     * with defStyleAttr 0, and there is no Context-only constructor.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.mg_sky_layout_main_focus, this, true);
        // Must follow the inflate, since actionBrush and onClickAplly look up the inflated
        // children with findViewById.
        actionBrush()
        onClickAplly()
    }

    @SuppressLint("ClickableViewAccessibility")
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    // get size of view draw brush
    private fun getSizeViewDraw(onSuccess :()->Unit) {
        // getSizeViewDraw registers a one-shot global layout listener: on the first layout pass it
        // stores viewHomeDraw's size, runs onSuccess, then unregisters itself, so later layouts do
        // not repeat the work.
        findViewById<RelativeLayout>(R.id.viewHomeDraw).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mWidthView = findViewById<RelativeLayout>(R.id.viewHomeDraw).width
                mHeightView = findViewById<RelativeLayout>(R.id.viewHomeDraw).height
                // The size is stored before onSuccess runs because the callback's getScale calls
                // read mWidthView and mHeightView.
                onSuccess.invoke()
                findViewById<RelativeLayout>(R.id.viewHomeDraw).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
   // set bitmap for brush view and config
    fun setBitmapOrigin(bitmapImage : Bitmap,bitmapCut : Bitmap){
        // All setup is deferred until viewHomeDraw has a size; each call adds its own listener,
        // and each listener fires once.
        getSizeViewDraw{
            findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).setLayerType(View.LAYER_TYPE_SOFTWARE,null)
            mBitmapImage = bitmapImage
            // getScale is called twice with the same arguments. Example: view 1080x1500 and photo
            // 3000x4000 give (1080, 1440), so the photo is resized to 1080x1440.
            mBitmapImageDraw = getResizedBitmap(mBitmapImage!!, getScale(mBitmapImage!!.width.toFloat(),mBitmapImage!!.height.toFloat()).first.toInt(),getScale(mBitmapImage!!.width.toFloat(),mBitmapImage!!.height.toFloat()).second.toInt())
            findViewById<ImageView>(R.id.mgSkyIvBg).setImageBitmap(mBitmapImageDraw!!)
            mBitmapApply = bitmapCut
            // The brush layout is sized from mBitmapImageDraw, not the original photo, so it
            // matches the background in mgSkyIvBg.
            findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).setSizeLayoutBrush(mBitmapImageDraw!!.width,
                mBitmapImageDraw!!.height,SkyAppUtils().getScreenWidth(context = context as Activity)
            )
            // Stroke history is cleared before the new mask is saved as the starting canvas; the
            // empty callback ignores completion.
            findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).clearListCanvas()
            findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).saveCanvasFirstBitmapSky(bitmapCut) {
            }
            findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).setBitmap(mBitmapImageDraw!!)
            findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).setCheckZoom(true)
            (context as Activity).runOnUiThread{
                SkyAppUtils().fadeOutView(findViewById<RelativeLayout>(R.id.mgSkyProgressBarLoading))
            }
        }
    }
    // cut bitmap sky first Time
    private fun cutBitmapFirstTime(bitmap : Bitmap){
        // The unscaled bitmap is shown first. AppDoAsync then runs LoadSkyImage on it with
        // argument 2, and the callback feathers the returned sky mask with FindHorizon (radius
        // argument 6) to seed the brush view. Here the brush is sized to the bitmap itself, with
        // no fitting. An exception thrown while starting the load is caught and dropped, and then
        // the loading overlay is not faded.
        findViewById<ImageView>(R.id.mgSkyIvBg).setImageBitmap(bitmap)
        AppDoAsync {
            try {
                LoadSkyImage(context)
                    { bitmapSky, bitmapOrigin ->
                        val bitmapSatckBlurErosion =FindHorizon().feather(bitmapSky,6)
                        mBitmapApply = bitmapSatckBlurErosion
                        findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).setSizeLayoutBrush(bitmap.width,
                            bitmap.height,SkyAppUtils().getScreenWidth(context = context as Activity)
                        )
                        findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).clearListCanvas()
                        findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).saveCanvasFirstBitmapSky(bitmapSatckBlurErosion) {
                        }
                        findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).setBitmap(bitmap)
                        findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).setCheckZoom(true)
                        (context as Activity).runOnUiThread{
                            SkyAppUtils().fadeOutView(findViewById<RelativeLayout>(R.id.mgSkyProgressBarLoading))
                        }
                    }.loadImage(bitmap,2)
            }catch (e : Exception){
            }
        }
    }
    /**
     * The scale factors are derived from the target size and applied through a Matrix with
     * filtering off. Because the output size comes from width times scale, it can differ from the
     * request by rounding.
     */
    private fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap? {
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)
        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
    }
    // get Scale Image
    private fun getScale(width:Float,height:Float):Pair<Float,Float>{
        // Fits the width first and keeps the aspect ratio. Example: a 1000x2000 photo in a
        // 1080x1500 view gives scale2 = 2160 > 1500, so the result becomes 1500 high and
        // 1500/2160*1080 = 750 wide. If the view size is still 0, the result is (0, 0).
        var scale1 = mWidthView.toFloat()
        var scale2 = height*mWidthView/width
        if(scale2 > mHeightView){
            val scale1_t = scale1
            val scale2_t = scale2
            scale2 = mHeightView.toFloat()
            scale1 = scale2/scale2_t*scale1_t
        }
        return Pair(scale1,scale2)
    }

    private fun actionBrush(){
        // Each tab moves the highlight to itself and switches the brush view between BRUSH and
        // ERASE mode.
        findViewById<TextView>(R.id.mgSkyTvBrush).setOnClickListener {
            setVisibleBrushView(true)
            findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).setStateView(BrushRedConstant.BRUSH)}
        findViewById<TextView>(R.id.mgSkyTvEaser).setOnClickListener {
            setVisibleBrushView(false)
            findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).setStateView(BrushRedConstant.ERASE)}
        // Of the brush view's callbacks, only undoSelected and redoSelect change anything here:
        // they swap the undo and redo icons.
        findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).setOnBrushListener(object : BrushRedBrushCustomView.BrushViewListener{
            override fun onProgress(progress: Boolean) {
            }

            // set image undo
            override fun undoSelected(isClicked: Boolean) {
                // The highlighted icon is shown while isClicked is true, otherwise the plain one.
                if(isClicked){
                    findViewById<ImageView>(R.id.mgSkyIvUndo).setImageResource(R.drawable.mg_sky_ic_previous_sellected)
                }else{
                    findViewById<ImageView>(R.id.mgSkyIvUndo).setImageResource(R.drawable.mg_sky_ic_previous)
                }
            }
            // set image Redo
            override fun redoSelect(isClicked: Boolean) {
                if(isClicked){
                    findViewById<ImageView>(R.id.mgSkyIvRedo).setImageResource(R.drawable.mg_sky_ic_next_sellected)
                }else{
                    findViewById<ImageView>(R.id.mgSkyIvRedo).setImageResource(R.drawable.mg_sky_ic_next)
                }
            }

            @SuppressLint("SetTextI18n")
            override fun sizeImage(sizeHeightImage: Int, stateView: BrushRedConstant) {
            }

            override fun onTouchView(event: Boolean) {

            }
        })
        setUndoRedoBrush()
        setSeekbarBrush()
    }

    private fun setVisibleBrushView(isBrush : Boolean){
        // All four highlight views are hidden first, so exactly one tool's pair is visible
        // afterwards.
        findViewById<ImageView>(R.id.mgSkyIvBgBrushSellected).visibility = View.GONE
        findViewById<TextView>(R.id.mgSkyTvBrushSellected).visibility = View.GONE
        findViewById<ImageView>(R.id.mgSkyIvBgEaserSellected).visibility = View.GONE
        findViewById<TextView>(R.id.mgSkyTvEaserSellected).visibility = View.GONE
        if(isBrush){
            findViewById<ImageView>(R.id.mgSkyIvBgBrushSellected).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgSkyTvBrushSellected).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.mgSkyIvBgEaserSellected).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mgSkyTvEaserSellected).visibility = View.VISIBLE
        }
    }

    fun resetView(){
        // Restores the Brush tab highlight only; the brush view's mode is not changed here.
        findViewById<ImageView>(R.id.mgSkyIvBgBrushSellected).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mgSkyTvBrushSellected).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.mgSkyIvBgEaserSellected).visibility = View.GONE
        findViewById<TextView>(R.id.mgSkyTvEaserSellected).visibility = View.GONE
    }

    private fun onClickAplly(){
        // Cancel only notifies the listener; the strokes and bitmaps are left as they are.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.mgMagicIvCancel),object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                mOnClickListenerApplySky!!.onClickCancel()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.mgMagicIvTick),object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                (context as Activity).runOnUiThread{
                    // The loading overlay is shown before the save, and both callbacks fade it
                    // again.
                    findViewById<RelativeLayout>(R.id.mgSkyProgressBarLoading).visibility = View.VISIBLE
                }
                // On success the saved mask replaces mBitmapApply and is passed with
                // mBitmapImageDraw, which is still null if setBitmapOrigin has not completed.
                findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).saveFileSky(callbackSuccess = { it ->
                    mBitmapApply = it
                    (context as Activity).runOnUiThread{
                        SkyAppUtils().fadeOutView(findViewById<RelativeLayout>(R.id.mgSkyProgressBarLoading))
                    }
                    mOnClickListenerApplySky!!.onClickApply(mBitmapApply,mBitmapImageDraw)
                },callbackError ={
                    (context as Activity).runOnUiThread{
                        SkyAppUtils().fadeOutView(findViewById<RelativeLayout>(R.id.mgSkyProgressBarLoading))
                    }
                } )
            }
        })
    }

    fun setListener(listerner: OnListenerApplySkyFocus){
        mOnClickListenerApplySky = listerner
    }

    private fun setUndoRedoBrush(){
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.mgSkyIvUndo),object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                // Undo and redo are forwarded to the brush view, which reports back through
                // undoSelected and redoSelect.
                findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).undoClick()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.mgSkyIvRedo),object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).redoClick()
            }
        })
    }


    private fun setSeekbarBrush() {
        findViewById<SeekBar>(R.id.mgSkySeekBarSize).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label follows the thumb live, but the stroke width is applied only on
                // release.
                findViewById<TextView>(R.id.mgSkyTvSize).text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Width is progress/50, e.g. 100 gives 2.0. Any progress below 10 gives 0.1, so
                // values jump from 0.1 to 0.2 at progress 10.
                var value = seekBar!!.progress/50.0f
                if(seekBar.progress<10) value = 0.1.toFloat()
                       findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).setStrokeWidth(value)
            }
        })
        findViewById<SeekBar>(R.id.mgSkySeekBarTouch).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.mgSkyTvTouch).text = progress.toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) { }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The raw progress is passed unscaled as the touch distance.
                findViewById<BrushRedBrushCustomView>(R.id.mgSkyBrushRedCustomView).setDistanceTouch(seekBar!!.progress)
            }
        })
    }

    fun setWidthHeight(width: Int, height: Int) {

    }
}
