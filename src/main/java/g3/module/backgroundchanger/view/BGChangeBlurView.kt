/*
 * A custom view that draws a background bitmap, blurred by a slider value, and draws an object
 * bitmap over it at the same position. setSizeView must run before setBitmap, because setBitmap
 * scales both bitmaps to fit the view's bounds. setBitmap also keeps the first pair it receives at
 * full size for export. It then starts a one-time chain of background blurs that redraws the view
 * and calls back on the main thread. setProgress changes the blur amount, and onDraw re-blurs only
 * when the quarter value changes. saveImageBitmapOriginBlur builds the export from the kept
 * full-size pair.
 */
package g3.module.backgroundchanger.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.Log
import android.view.View
import g3.module.backgroundchanger.core.bitmapConfig
import g3.module.backgroundchanger.reskin.travel.utils.BaseRx
import g3.module.backgroundchanger.reskin.travel.utils.BitmapUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BGChangeBlurView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Shared by the background, object and export drawing; it is only a zero translation, so every
     * bitmap is drawn from the top-left corner at its own size.
     */
    private val mMatrixBackground: Matrix = Matrix()
    /**
     * The bitmap that onDraw actually paints; drawBackground replaces it with a blurred version.
     */
    private var mBitmapBackground: Bitmap? = null
    private var bitmapBlur: Bitmap? = null
    private var mBitmapObject: Bitmap? = null
    /**
     * This and mBitmapDefaultBackground keep the first bitmaps given to setBitmap, unscaled, and
     * later calls do not replace them; drawing is skipped until they are set.
     */
    private var mBitmapDefaultOrigin: Bitmap? = null
    private var mBitmapDefaultBackground: Bitmap? = null
    /**
     * Scaled, unblurred background that each new slider blur starts from, so blurs do not stack.
     */
    private var bitmapBgResize: Bitmap? = null
    private var bitmapObjectResize: Bitmap? = null
    private var mWidthScreen = 0
    private var mHeightScreen = 0
    private var newHeight = 0
    /**
     * Makes the subscriber's redraw and afterCheck run at most once.
     */
    private var isBlur = false
    private var progressBlur = 0
    /**
     * Radius last applied in drawBackground; 0 means the unblurred background is shown.
     */
    private var mCurrentBlurValue = 0
    private var widthBitmap = 0
    private var heightBitmap = 0
    /**
     * Set after the ten-pass chain emits, so later setBitmap calls skip the chain.
     */
    private var isCutBlur = false
    private val mDisposables = CompositeDisposable()

    init {
        mMatrixBackground.setTranslate(0f, 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        Log.d(TAG, "onDraw called")
        drawBackground(canvas)
        drawBitmapObject(canvas)
    }

    override fun onDetachedFromWindow() {
        // clear() disposes pending blur work so it cannot redraw a detached view, and it leaves
        // the container usable if setBitmap runs again.
        mDisposables.clear()
        super.onDetachedFromWindow()
    }

    private fun drawBackground(canvas: Canvas?) {
        if(mBitmapBackground != null && mBitmapDefaultBackground != null) {
            // Slider progress maps to a blur radius in quarters, e.g. progress 100 gives 25 and
            // progress 3 gives 0, showing the unblurred background.
            val cuurentBlurValue = progressBlur / 4
            // Blurring runs on the UI thread during draw, so it happens only when the radius
            // differs from the one already shown.
            if (cuurentBlurValue > 0) {
                if (mCurrentBlurValue != cuurentBlurValue) {
                    mCurrentBlurValue = cuurentBlurValue
                    // The blur starts from bitmapBgResize, not the previous result, so lowering
                    // the slider also lowers the blur.
                    mBitmapBackground = BitmapUtils.blurBitmap(context, bitmapBgResize!!, cuurentBlurValue)
                }
            } else if (mCurrentBlurValue != 0) {
                mCurrentBlurValue = 0
                // Going back to 0 restores the scaled, unblurred copy, or keeps the current bitmap
                // if no copy exists.
                mBitmapBackground = bitmapBgResize ?: mBitmapBackground
            }
            canvas?.drawBitmap(mBitmapBackground!!, mMatrixBackground, null)
        }
    }

    private fun drawBitmapObject(canvas: Canvas?) {
        if(mBitmapObject != null && mBitmapDefaultOrigin != null) {
            if (canvas != null) {
                canvas.drawBitmap(mBitmapObject!!, mMatrixBackground, null)
            }
        }
    }

    /**
     * Must be called before setBitmap; the height is stored in newHeight, which setBitmap uses as
     * its target.
     */
    fun setSizeView(width: Int, height: Int) {
        mWidthScreen = width
        newHeight = height
    }

    /**
     * blurvalue sets the starting slider progress, and afterCheck runs on the main thread once the
     * blur chain has emitted.
     */
    fun setBitmap(bitmapOrigin: Bitmap, bitmapObject: Bitmap, blurvalue: Int, afterCheck: () -> Unit) {
        progressBlur = blurvalue
        if (mBitmapDefaultBackground == null) {
            mBitmapDefaultBackground = bitmapOrigin
        }
        if (mBitmapDefaultOrigin == null) {
            mBitmapDefaultOrigin = bitmapObject
        }
        mBitmapBackground = bitmapOrigin
        mBitmapObject = bitmapObject

        // Both branches keep the background's aspect ratio and resize both bitmaps to the same
        // size so they line up. For a portrait 1080x1920 view and a 2000x1000 bitmap (ratio 2.0),
        // the width fits to 1080 and the height becomes 540. For a landscape 1920x1080 view, the
        // height fits to 1080 and the width becomes 2160.
        if (mWidthScreen < newHeight) {
            val ratio = bitmapOrigin.width.toFloat() / mBitmapBackground!!.height
            widthBitmap = mWidthScreen
            heightBitmap = (widthBitmap / ratio).toInt()
            mBitmapBackground =
                getResizedBitmap(mBitmapBackground, heightBitmap, widthBitmap)
            mBitmapObject = getResizedBitmap(mBitmapObject, heightBitmap, widthBitmap)
        } else {
            val ratio = bitmapOrigin.width.toFloat() / mBitmapBackground!!.height
            heightBitmap = newHeight
            widthBitmap = (heightBitmap * ratio).toInt()
            mBitmapBackground =
                getResizedBitmap(mBitmapBackground, heightBitmap, widthBitmap)
            mBitmapObject = getResizedBitmap(mBitmapObject, heightBitmap, widthBitmap)
        }
        // Rescales to the bitmap's own size, so the dimensions stay the same as those just
        // computed.
        bitmapBgResize = getResizedBitmap(mBitmapBackground, mBitmapBackground!!.height, mBitmapBackground!!.width)
        bitmapObjectResize = getResizedBitmap(mBitmapObject, mBitmapObject!!.height, mBitmapObject!!.width)
        // Mutable copy taken on the calling thread; it is the first blur input unless an earlier
        // chain result exists.
        var bm = mBitmapBackground?.let { it.copy(it.config, true) }
        BaseRx().apply {
            this.composite.add(
                Observable.create<Bitmap> {
                    if(!isCutBlur) {
                        // If an earlier chain left a result, blurring continues from it.
                        if(this@BGChangeBlurView.bitmapBlur != null) {
                            bm = this@BGChangeBlurView.bitmapBlur
                        }
                        // Blur the background ten times in a row, each pass on the previous result
                        val listBm  = ArrayList<Bitmap>()
                        // Each pass applies radius 25 to the previous output, so the blur builds
                        // up and bitmapBlur holds the newest pass. If a pass returns null, the !!
                        // throws, the error reaches the empty error handler, and nothing is
                        // emitted.
                        listBm.add(bm?.let { source -> BitmapUtils.blurBitmap(context, source, 25) }.apply { bitmapBlur = this }!!)
                        listBm.add(bitmapBlur?.let { source -> BitmapUtils.blurBitmap(context, source, 25) }
                            .apply {
                                bitmapBlur = this
                            }!!
                        )
                        listBm.add(
                            bitmapBlur?.let { source -> BitmapUtils.blurBitmap(context, source, 25) }.apply { bitmapBlur = this}!!)
                        listBm.add(
                            bitmapBlur?.let { source -> BitmapUtils.blurBitmap(context, source, 25) }
                                .apply { bitmapBlur = this }!!
                        )
                        listBm.add(
                            bitmapBlur?.let { source -> BitmapUtils.blurBitmap(context, source, 25) }
                                .apply { bitmapBlur = this}!!
                        )
                        listBm.add(
                            bitmapBlur?.let { source -> BitmapUtils.blurBitmap(context, source, 25) }.apply { bitmapBlur = this}!!
                        )
                        listBm.add(
                            bitmapBlur?.let { source -> BitmapUtils.blurBitmap(context, source, 25) }
                                .apply { bitmapBlur = this }!!
                        )
                        listBm.add(
                            bitmapBlur?.let { source -> BitmapUtils.blurBitmap(context, source, 25) }
                                .apply { bitmapBlur = this }!!
                        )
                        listBm.add(
                            bitmapBlur?.let { source -> BitmapUtils.blurBitmap(context, source, 25) }
                                .apply { bitmapBlur = this }!!
                        )

                        listBm.add(
                            bitmapBlur?.let { source -> BitmapUtils.blurBitmap(context, source, 25) }
                                .apply { bitmapBlur = this}!!
                        )
                        // Only the last pass's bitmap is emitted, and the flag stops any repeat of
                        // the chain.
                        if(listBm.size == 10) {
                            it.onNext(bitmapBlur!!)
                            Log.d("LOCVP", "bm=${listBm.size}")
                            isCutBlur = true
                        }
                    }

                }.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnComplete { }
                    .subscribe(
                        {
                            // Runs on the main thread because of observeOn.
                            if(!isBlur) {
                                Log.d("LOCVP", "bm=$it")
                                isBlur = true
                                this@BGChangeBlurView.invalidate()
                                afterCheck.invoke()
                            }
                        },
                        { }
                    ).also { d -> mDisposables.add(d) }
            )
        }
    }

    /**
     * Scales each axis on its own to reach exactly newWidth by newHeight. A null input, or a size
     * of 0 or below, returns the input unchanged. For example, 2000x1000 scaled to 1080x540 uses a
     * factor of 0.54 on both axes.
     */
    private fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        var bm = bm
        if (newWidth > 0 && newHeight > 0) {
            val finalBm = bm ?: return bm
            val width = finalBm.width
            val height = finalBm.height
            val scaleWidth = newWidth.toFloat() / width
            val scaleHeight = newHeight.toFloat() / height
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            bm = Bitmap.createBitmap(finalBm, 0, 0, width, height, matrix, true)
        }
        return bm
    }

    /**
     * When isBlurSelected is false, the view only redraws and the blur amount stays the same.
     */
    fun setProgress(progress: Int, isBlurSelected: Boolean = true) {
        if(isBlurSelected)
            progressBlur = progress
        invalidate()
    }

    /**
     * Exports at the resolution of the first bitmaps received, without the view's scaling, and
     * returns null if setBitmap has never run.
     */
    fun saveImageBitmapOriginBlur(): Bitmap? {
        if(mBitmapDefaultBackground == null || mBitmapDefaultOrigin == null)  {
            return null
        }
        // The output takes its size from the first object bitmap, and the background is drawn from
        // the top-left at its own size.
        val resultBitmap = Bitmap.createBitmap(mBitmapDefaultOrigin!!.width, mBitmapDefaultOrigin!!.height, mBitmapDefaultOrigin!!.bitmapConfig())
        val canvas = Canvas(resultBitmap)
        // Uses the same quarter mapping as drawBackground, so the export matches what the slider
        // shows.
        val cuurentBlurValue = progressBlur / 4
        var background = mBitmapDefaultBackground
        if (cuurentBlurValue > 0) {
            // Blurred into a local bitmap so the view's own background is left untouched. When
            // the quarter value is 0, the first background is used as it is.
            background = BitmapUtils.blurBitmap(context, mBitmapDefaultBackground!!, cuurentBlurValue)
        }
        canvas.drawBitmap(background!!, mMatrixBackground, null)
        canvas.drawBitmap(mBitmapDefaultOrigin!!, mMatrixBackground, null)
        return resultBitmap
    }

    companion object {
        const val TAG = "BGChangeBlurView"
    }
}
