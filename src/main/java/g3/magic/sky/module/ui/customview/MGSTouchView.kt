/*
 * Shows a photo with a replaceable sky, a horizon image, a colour overlay, a blurred copy of the
 * sky and at most one movable element bitmap, and exports the same composition at the photo's full
 * resolution. setBitmap must run first: it fixes the on-screen size from the photo and builds the
 * scaled copies that the other setters read. setBitmapSkyServer, setOverlayBitmap and the horizon
 * loader each keep a full-size and a screen-size square copy. dispatchTouchEvent edits the focused
 * sticker's matrix for dragging, pinch zoom, corner-handle rotate and scale, flipping and
 * deletion. onDraw layers everything with PorterDuff modes from the screen-size copies, and
 * saveOrigin repeats the layering on the full-size copies, rescaling each screen matrix through
 * ratioMatrixSave.
 */
package g3.magic.sky.module.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Pair
import android.view.MotionEvent
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.magic.sky.module.R
import g3.magic.sky.module.apputil.MGSSkyAppUtils
import g3.module.libbrushred.apputils.BrushRedZoomImageUtil

import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * The two-argument constructor is the only one, so the view is created from a layout or with an
 * AttributeSet.
 */
class MGSTouchView : View {
    /**
     * Handle icon drawn at the corner used for rotate and scale; its size also sets that corner's
     * hit box.
     */
    private var mControllerBitmap: Bitmap? = null
    private var mControllerWidth: Float = 0F
    private var mControllerHeight: Float = 0F
    private var mDeleteBitmap: Bitmap? = null
    private var mDeleteWidth: Float = 0F
    private var mDeleteHeight: Float = 0F
    /**
     * Flip handle icon, drawn centred on the corner held in map points 2 and 3.
     */
    private var mChangBitmap: Bitmap? = null
    private var mChangeWidth: Float = 0F
    private var mChangeHeight: Float = 0F

    /**
     * Focus starts at -1, so dispatchTouchEvent ignores every touch until setElementBitmap adds a
     * sticker. This body runs after all property initializers, so the -1 replaces the 0 given
     * where the field is declared.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        focusStickerPosition = -1
        initViewElement()
    }


    /**
     * Init view element with icon controllers (move, delete, flip)
     * */
    private fun initViewElement() {
        // Each handle icon is decoded and passed through BrushRedZoomImageUtil.getResizedBitmap
        // with 80 by 80. The sizes are read back from the result, and the hit tests and the icon
        // centring use them.
        mControllerBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.mg_sky_ic_move)
        mControllerBitmap = BrushRedZoomImageUtil
            .getResizedBitmap(mControllerBitmap!!, 80, 80)
        mControllerWidth = mControllerBitmap!!.width.toFloat()
        mControllerHeight = mControllerBitmap!!.height.toFloat()
        mDeleteBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.mg_sky_ic_x_sticker)
        mDeleteBitmap = BrushRedZoomImageUtil
            .getResizedBitmap(mDeleteBitmap!!, 80, 80)
        mDeleteWidth = mDeleteBitmap!!.width.toFloat()
        mDeleteHeight = mDeleteBitmap!!.height.toFloat()

        mChangBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.mg_sky_ic_flip)
        mChangBitmap = BrushRedZoomImageUtil
            .getResizedBitmap(mChangBitmap!!, 80, 80)
        mChangeWidth = mDeleteBitmap!!.width.toFloat()
        mChangeHeight = mDeleteBitmap!!.height.toFloat()
    }

    /**
     * set bitmap Origin
     * sky bitmap
     */
    var mWidthScreen = 0
    /**
     * Together with mWidthScreen, this is the view's drawn size, which setBitmap sets to the photo
     * fitted inside the given screen box. Once both are positive, onMeasure forces the view to
     * exactly this size.
     */
    var mHeightScreen = 0
    /**
     * mBmOriginScaled is the photo at that size and is drawn at the origin. mBmOrigin is the
     * full-size photo, used by saveOrigin and as the size source for the square copies.
     */
    var mBmOriginScaled: Bitmap? = null
    var mBmOrigin: Bitmap? = null
    /**
     * Returns at once without a photo. bmBody is dereferenced with !!, so a body bitmap must come
     * with the photo. The screen size is computed before setBitmapSkyFocus runs because that call
     * scales the sky mask to it, and requestLayout makes onMeasure pick up the new size.
     */
    fun setBitmap(
        bmOrigin: Bitmap?,
        bmSky: Bitmap?,
        bmBody: Bitmap?,
        widthScreen: Int,
        heightScreen: Int
    ) {
        if (bmOrigin == null) return
        mBmOrigin = bmOrigin
        mBmBodyOrigin = bmBody
        val destWidthHeight: Pair<Float, Float> =
            calScaleBm(mBmOrigin!!, widthScreen.toFloat(), heightScreen.toFloat())
        mWidthScreen = destWidthHeight.first.toInt()
        mHeightScreen = destWidthHeight.second.toInt()

        mBmOriginScaled = Bitmap.createScaledBitmap(mBmOrigin!!, mWidthScreen, mHeightScreen, true)
        mBmBodyScaled = Bitmap.createScaledBitmap(mBmBodyOrigin!!, mWidthScreen, mHeightScreen, true)

        setBitmapSkyFocus(bmSky)
        // The horizon y positions are found at once from the new sky mask. The horizon image
        // itself arrives later through Glide and triggers its own redraw.
        loadImageHorizon()
        requestLayout()
    }

    private var mYHorizonOrigin = 0F
    private var mYHorizonScaled = 0F
    /**
     * Glide delivers the bitmap asynchronously to the CustomTarget. onLoadCleared holds no
     * reference, so there is nothing to release there.
     */
    private fun loadImageHorizon() {
        findPointFirstHorizon()

        Glide.with(context)
            .asBitmap()
            .load(R.drawable.mg_sky_img_horizon)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    reSizeBitmapHorizon(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Runs MGSFindHorizon on both the full-size and the screen-size sky mask. Only the y of each
     * point is used, as the top of the horizon image in onDraw and saveOrigin, and a null result
     * leaves the previous y in place.
     */
    private fun findPointFirstHorizon() {
        val points: Point? = MGSFindHorizon().find(mBmSkyFocusOrigin)
        points?.let {
            mYHorizonOrigin = it.y.toFloat()
        }

        val point: Point? = MGSFindHorizon().find(mBmSkyFocusScaled)
        point?.let {
            mYHorizonScaled = it.y.toFloat()
        }
    }

    private var mBitmapHorizonOrigin: Bitmap? = null
    private var mBitmapHorizonScaled: Bitmap? = null
    /**
     * Scales the horizon image into a square whose side is the photo's longer side, once at full
     * size and once at screen size, so it spans the whole width in either orientation. It depends
     * on setBitmap having stored both photos. Example: a 4000 by 3000 photo shown at 1080 by 810
     * gives squares of 4000 and 1080.
     */
    private fun reSizeBitmapHorizon(resource: Bitmap) {
        if (mBmOrigin!!.width > mBmOrigin!!.height) {
            mBitmapHorizonOrigin = Bitmap.createScaledBitmap(
                resource!!,
                mBmOrigin!!.width,
                mBmOrigin!!.width,
                true
            )
            mBitmapHorizonScaled = Bitmap.createScaledBitmap(
                resource!!,
                mBmOriginScaled!!.width, mBmOriginScaled!!.width,
                true
            )
        } else {
            mBitmapHorizonOrigin = Bitmap.createScaledBitmap(
                resource!!,
                mBmOrigin!!.height,
                mBmOrigin!!.height,
                true
            )
            mBitmapHorizonScaled = Bitmap.createScaledBitmap(
                resource!!,
                mBmOriginScaled!!.height, mBmOriginScaled!!.height,
                true
            )
        }
        invalidate()
    }

    var mBmSkyFocusOrigin: Bitmap? = null
    var mBmSkyFocusScaled: Bitmap? = null
    /**
     * A null mask clears both copies. Otherwise the screen copy is stretched to the current
     * mWidthScreen by mHeightScreen, which setBitmap sets before calling this.
     */
    fun setBitmapSkyFocus(bmSkyFocus: Bitmap?) {
        this.mBmSkyFocusOrigin = bmSkyFocus
        if (mBmSkyFocusOrigin == null) {
            mBmSkyFocusScaled = null
        } else {
            mBmSkyFocusScaled =
                Bitmap.createScaledBitmap(mBmSkyFocusOrigin!!, mWidthScreen, mHeightScreen, true)
        }
        invalidate()
    }

    var mBmSkyOrigin: Bitmap? = null

    fun getBitmapSkyOrigin(): Bitmap? {
        return mBmSkyOrigin
    }

    fun setBitmapSkyOrigin(sky: Bitmap?) {
        mBmSkyOrigin = sky;
    }

    /**
     * Set Overlay
     */
    private var mBitmapOverlayOrigin: Bitmap? = null
    /**
     * The overlay is held as square full-size and screen-size copies, like the sky. mAlphaOverlay
     * is a 0 to 255 paint alpha, and modeOverlay, when set, becomes the overlay paint's transfer
     * mode.
     */
    private var mBitmapOverlayScaled: Bitmap? = null
    private var mAlphaOverlay = 0
    private var modeOverlay: PorterDuff.Mode? = null
    /**
     * Centres the screen overlay square over the view; saveOrigin rescales it for the full-size
     * export.
     */
    private var mMatrixOfBmOverlayServer = Matrix()

    /**
     * A null bitmap clears only the screen copy, which hides the overlay in onDraw. saveOrigin
     * also draws the full-size copy only while the screen copy exists. Needs setBitmap first
     * because it reads both photos.
     */
    fun setOverlayBitmap(bitmapOverlay: Bitmap?, alpha: Int, mode: PorterDuff.Mode) {
        mAlphaOverlay = alpha
        modeOverlay = mode
        mBitmapOverlayScaled = null
        bitmapOverlay?.let {
            if (mBmOrigin!!.width > mBmOrigin!!.height) {
                this.mBitmapOverlayOrigin = Bitmap.createScaledBitmap(
                    bitmapOverlay,
                    mBmOrigin!!.width,
                    mBmOrigin!!.width,
                    true
                )
                this.mBitmapOverlayScaled = Bitmap.createScaledBitmap(
                    bitmapOverlay,
                    mBmOriginScaled!!.width,
                    mBmOriginScaled!!.width,
                    true
                )
            } else {
                this.mBitmapOverlayOrigin = Bitmap.createScaledBitmap(
                    bitmapOverlay,
                    mBmOrigin!!.height,
                    mBmOrigin!!.height,
                    true
                )
                this.mBitmapOverlayScaled = Bitmap.createScaledBitmap(
                    bitmapOverlay,
                    mBmOriginScaled!!.height,
                    mBmOriginScaled!!.height,
                    true
                )
            }

            // Centring offset: a 1080 by 810 view with a 1080 square overlay gives a translation
            // of (0, -135), so equal parts hang off the top and the bottom.
            mMatrixOfBmOverlayServer.setTranslate(
                ((mWidthScreen - mBitmapOverlayScaled!!.width)
                        / 2.0f).toFloat(),
                ((mHeightScreen - mBitmapOverlayScaled!!.height)
                        / 2.0f).toFloat()
            )
        }

        invalidate()
    }

    /**
     * Set Element
     */
    private var mAlphaElement = 0
    /**
     * mModeOfElement is the sticker paint's transfer mode and mAlphaElement its 0 to 255 alpha.
     * mStickerElement is filled only by setElementBitmap, which clears it first, so it holds at
     * most one sticker and drawing uses index 0.
     */
    private var mModeOfElement: PorterDuff.Mode? = null
    private val mStickerElement: MutableList<Sticker> = ArrayList()
    private var mPaintElement = Paint()
    /**
     * Replaces any sticker with one built from the bitmap, scaled to a third of the screen photo's
     * width around the photo's centre, and focuses it. A null bitmap just removes the sticker.
     */
    fun setElementBitmap(bitmap: Bitmap?, alpha: Int, mode: PorterDuff.Mode) {
        mAlphaElement = alpha
        mModeOfElement = mode
        this.mStickerElement.clear()
        bitmap?.let {
            if (mStickerElement.isNotEmpty()) {
                this.mStickerElement.clear()
            }
            scaleElement(it) { scaleWidth, scaleHeight, _, _ ->
                val displayWidthPixels: Point = Utils.getDisplayWidthPixels(context)!!
                mStickerElement.add(Sticker(it, displayWidthPixels.x, displayWidthPixels.x))
                // The new sticker's matrix starts from whatever the Sticker constructor sets, and
                // then gets the third-width scale added around the middle of the screen photo.
                focusStickerPosition = mStickerElement.size - 1
                // set scale sticker
                mStickerElement[focusStickerPosition].getmMatrix().postScale(
                    scaleWidth, scaleHeight, mBmOriginScaled!!.width / 2f,
                    mBmOriginScaled!!.height / 2f
                )
                // Focusing it makes dispatchTouchEvent accept touches and makes drawLineElement
                // show its border and handles.
                setFocusSticker(focusStickerPosition)
                postInvalidate()
            }
        }

        invalidate()
    }

    /**
     * The value goes straight to Paint.alpha, so it is expected in 0 to 255.
     */
    fun setAlphaElement(alpha: Int) {
        mAlphaElement = alpha
        invalidate()
    }

    private var mIsScene = false
    /**
     * Switches between two layer orders in drawElement and saveOrigin. In scene mode the element
     * is drawn below the sky mask and the body; otherwise it is drawn under the body and again
     * clipped to the body.
     */
    fun changeScene(mIsScene: Boolean) {
        this.mIsScene = mIsScene
        invalidate()
    }

    /**
     * Reports the scale that makes the element a third as wide as the screen photo while keeping
     * its aspect ratio, plus the target size. Example: a 1080 wide photo and a 600 by 300 element
     * give newWidth 360, aspect 2, newHeight 180 and both scales 0.6.
     */
    private fun scaleElement(
        bitmap: Bitmap,
        ratioScale: (Float, Float, Float, Float) -> Unit
    ) {
        val element: Bitmap = bitmap
        val newWidth: Float = mBmOriginScaled!!.width.toFloat() / 3
        val aspectRatio: Float = element.width.toFloat() / element.height.toFloat()
        val scaleWidth: Float = newWidth / element.width.toFloat()
        val newHeight = newWidth / aspectRatio
        val scaleHeight: Float = newHeight / element.height.toFloat()
        ratioScale(scaleWidth, scaleHeight, newWidth, newHeight)
    }

    /**
     * Marks the sticker at the position as focused and moves it to the end of the list
     */
    private fun setFocusSticker(position: Int) {
        val stickers: MutableList<Sticker> = mStickerElement
        if (stickers.size > 0) {
            var max = stickers.size - 1
            for (i in 0..max) {
                if (i == position) {
                    stickers[i].setFocusable(true)
                    max = i
                } else {
                    stickers[i].setFocusable(false)
                }
            }
            val sticker: Sticker = stickers.removeAt(max)
            stickers.add(sticker)
            focusStickerPosition = stickers.size - 1
        }
    }

    /**
     * init Sky bitmap
     */
    var mPaintSkyServer: Paint = Paint()
    /**
     * Replacement sky: square full-size and screen copies of the given sky, drawn through
     * mMatrixOfBmSkyServer with mPaintSkyServer at mAlphaSky (0 to 255).
     */
    var mBmSkyServerOrigin: Bitmap? = null
    var mBmSkyServerScaled: Bitmap? = null
    var mAlphaSky = 0

    /**
     * Uses the same square scaling as the overlay, then centres the screen copy and builds the
     * blurred sky. A null sky clears only the screen copy, which stops drawBitmapDataSky; the
     * blurred copies keep their previous values.
     */
    fun setBitmapSkyServer(bmSkyServer: Bitmap?, alpha: Int) {
        this.mAlphaSky = alpha
        mBmSkyServerScaled = null
        bmSkyServer?.let {
            if (mBmOrigin!!.width > mBmOrigin!!.height) {
                this.mBmSkyServerOrigin = Bitmap.createScaledBitmap(
                    bmSkyServer,
                    mBmOrigin!!.width,
                    mBmOrigin!!.width,
                    true
                )
                this.mBmSkyServerScaled = Bitmap.createScaledBitmap(
                    bmSkyServer,
                    mBmOriginScaled!!.width, mBmOriginScaled!!.width,
                    true
                )
            } else {
                this.mBmSkyServerOrigin = Bitmap.createScaledBitmap(
                    bmSkyServer,
                    mBmOrigin!!.height,
                    mBmOrigin!!.height,
                    true
                )
                this.mBmSkyServerScaled = Bitmap.createScaledBitmap(
                    bmSkyServer,
                    mBmOriginScaled!!.height, mBmOriginScaled!!.height,
                    true
                )
            }

            // Resets any offset from setProgressXSky and setProgressYSky to the centred position.
            mMatrixOfBmSkyServer.setTranslate(
                ((mWidthScreen - mBmSkyServerScaled!!.width)
                        / 2.0f).toFloat(),
                ((mHeightScreen - mBmSkyServerScaled!!.height)
                        / 2.0f).toFloat()
            )
            // The blur runs MGSSkyAppUtils.blurBitmap five times in a row with 25, starting from
            // the full-size sky, and each pass works on the previous result.
            mBitmapSkyServerBlurOrigin = MGSSkyAppUtils().blurBitmap(
                context,
                mBmSkyServerOrigin!!, 25
            )
            mBitmapSkyServerBlurOrigin = MGSSkyAppUtils().blurBitmap(
                context,
                mBitmapSkyServerBlurOrigin!!, 25
            )
            mBitmapSkyServerBlurOrigin = MGSSkyAppUtils().blurBitmap(
                context,
                mBitmapSkyServerBlurOrigin!!, 25
            )
            mBitmapSkyServerBlurOrigin = MGSSkyAppUtils().blurBitmap(
                context,
                mBitmapSkyServerBlurOrigin!!, 25
            )
            mBitmapSkyServerBlurOrigin = MGSSkyAppUtils().blurBitmap(
                context,
                mBitmapSkyServerBlurOrigin!!, 25
            )
            // The screen copy of the blur is scaled to the screen sky's size so the same matrix
            // places both.
            mBitmapSkyServerBlurScaled = Bitmap.createScaledBitmap(
                mBitmapSkyServerBlurOrigin!!, mBmSkyServerScaled!!.width, mBmSkyServerScaled!!.height,
                true
            )
        }
        invalidate()
    }

    /**
     * Fits the bitmap inside widthS by heightS and keeps its aspect ratio. Example: a 2000 by 1000
     * bitmap in 1080 by 1920 gives compareHeight 540, which fits, so the result is 1080 by 540. A
     * 1000 by 2000 bitmap gives 2160, which is too tall, so the width shrinks to 1080 * 1920 /
     * 2160 = 960 and the result is 960 by 1920.
     */
    private fun calScaleBm(bm: Bitmap, widthS: Float, heightS: Float): Pair<Float, Float> {
        var destHeightS = heightS
        var destWidthS = widthS

        val initWidth = bm.width.toFloat()
        val compareHeight = widthS * bm.height / initWidth
        if (compareHeight > heightS) {
            destWidthS = widthS * (heightS / compareHeight)
        } else {
            destHeightS = compareHeight
        }

        return Pair(destWidthS, destHeightS)
    }

    /**
     * Blur Bitmap
     */
    var mBmBodyOrigin: Bitmap? = null
    /**
     * mBmBodyScaled is drawn over the sky and also serves as the mask that clips the element. The
     * blur copies follow the sky's placement and are blended with mModeOfSkyBlur at mAlphaSkyBlur,
     * which starts at 60 of 255.
     */
    var mBmBodyScaled: Bitmap? = null
    var mPaintSkyServerBlur: Paint = Paint()
    var mBitmapSkyServerBlurOrigin: Bitmap? = null
    var mBitmapSkyServerBlurScaled: Bitmap? = null
    private var mModeOfSkyBlur: PorterDuff.Mode = PorterDuff.Mode.OVERLAY
    private var mAlphaSkyBlur = 60

    /**
     * Changes the blend mode of the blurred sky layer only.
     */
    fun setModePaint(mode: PorterDuff.Mode) {
        this.mModeOfSkyBlur = mode
        invalidate()
    }

    /**
     * Set Alpha overlay
     */
    fun setOverlayAlpha(alpha: Float) {
        // Truncates to an Int alpha, so the caller passes a value from 0 to 255.
        mAlphaOverlay = alpha.toInt()
        invalidate()
    }

    /**
     * Set Alpha Sky
     */
    fun setProgressAlphaSky(progress: Int) {
        // Maps a 0 to 100 progress onto a 0 to 255 alpha; 40 gives 102.
        val newAlpha = 2.55f * progress
        mAlphaSky = newAlpha.toInt()
        invalidate()
    }

    /**
     * Set X position of Sky
     */
    fun setProgressXSky(progress: Int) {
        // newX is the centred offset, and progress 50 (HALF_HORIZONTAL_VERTICAL) reproduces it.
        // The formula works out to newX * (1 + (progress - 50) / 50) and keeps the current Y.
        // Example: an 810 wide view with a 1080 square sky gives newX -135, so progress 0 aligns
        // the left edges at 0 and 100 gives -270. A sky exactly as wide as the view gives newX 0,
        // so the progress has no effect.
        val newX: Float = (mWidthScreen - mBmSkyServerScaled!!.width) / 2.0f
        val f: FloatArray = FloatArray(9)
        mMatrixOfBmSkyServer.getValues(f)

        mMatrixOfBmSkyServer.setTranslate(
            ((progress - HALF_HORIZONTAL_VERTICAL) * 2) * newX / 100 + newX, f[Matrix.MTRANS_Y]
        )
        invalidate()
    }

    /**
     * Set Y position of Sky
     */
    fun setProgressYSky(progress: Int) {
        // Same formula vertically, keeping the current X. Example: a 1080 by 810 view with a 1080
        // sky gives newY -135; progress 0 shows the sky's top, 50 centres it and 100 shows its
        // bottom.
        val newY: Float = (mHeightScreen - mBmSkyServerScaled!!.height) / 2.0f
        val f: FloatArray = FloatArray(9)
        mMatrixOfBmSkyServer.getValues(f)

        mMatrixOfBmSkyServer.setTranslate(
            f[Matrix.MTRANS_X], ((progress - HALF_HORIZONTAL_VERTICAL) * 2) * newY / 100 + newY
        )
        invalidate()
    }

    /**
     * Set Alpha Mode
     */
    fun setAlphaMode(alpha: Int) {
        // Maps 0 to 100 onto the blur alpha. It does not call invalidate, so the change shows at
        // the next redraw.
        mAlphaSkyBlur = (alpha * 2.55).toInt()
    }

    /**
     * Set Progress Horizon
     */
    private var mProgressHorizon = 0.0f
    fun setProgressHorizon(progress: Int) {
        // Each progress step lifts the horizon image by 3 screen pixels; 10 draws it 30 pixels
        // above the found horizon y.
        mProgressHorizon = progress * 3f
        invalidate()
    }

    /**
     * Index of the focused sticker in mStickerElement; -1 means none.
     */
    private var focusStickerPosition = 0

    /**
     * Places both the screen sky and its blurred copy. Only translations are ever set on it, by
     * setBitmapSkyServer and the two progress setters.
     */
    var mMatrixOfBmSkyServer: Matrix = Matrix()
    /**
     * Consumes every event by returning true, but does nothing while there is no sticker or no
     * focus. On ACTION_DOWN the hit tests run in the order delete, body, flip, controller, against
     * the handle positions last written into the sticker's map points by drawing.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (mStickerElement.size <= 0 || focusStickerPosition < 0) {
            return true
        }
        val x: Float = event.x
        val y: Float = event.y

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {

                // The delete corner is the point at map indices 0 and 1. A hit removes the sticker
                // and sets mInDelete, which blocks the move and controller checks below for this
                // gesture.
                if (isInDelete(x, y)) {
                    mInDelete = true
                    doDeleteSticker()
                }

                if (!mInDelete && !mInController) {
                    // A touch inside the sticker's quadrilateral starts a drag. onActionDown saves
                    // the start point and matrix, and movePoint later applies the offset.
                    if (isFocusSticker(x, y)) {
                        mLastPointY = y
                        mLastPointX = x
                        mInMove = true
                        onActionDown(event)
                        invalidate()
                    }
                }
                // A hit on the flip corner (indices 2 and 3) replaces sticker 0's bitmap with the
                // result of its createFlippedBitmap, called with true and false.
                if (isInChange(x, y)) {
                    mStickerElement[0].setBitmap(
                        mStickerElement[0].createFlippedBitmap(
                            mStickerElement[0].getBitmap(),
                            true,
                            false
                        )
                    )
                }
                // The controller corner (indices 4 and 5) switches to rotate-and-scale mode and
                // cancels any drag just started.
                if (isInController(x, y)) {
                    if (!mInDelete && !mInController) {
                        mInController = true
                        mInMove = false
                        mLastPointY = y
                        mLastPointX = x

                        //measure length
                        val length: Float = calculateLength(
                            mStickerElement[focusStickerPosition].getMapPointsDst()[0],
                            mStickerElement[focusStickerPosition].getMapPointsDst()[1]
                        )
                        //measure deviation
                        val newX: Float = x
                        val newY: Float = y
                        // deviation is how much farther the touch lies from the pivot (indices 8
                        // and 9) than the corner at indices 0 and 1 does. It is subtracted on
                        // every move, so the scale starts at 1 instead of jumping.
                        val tempLength: Float = calculateLength(newX, newY)
                        deviation = tempLength - length
                        //set focus sticker position image
                        setFocusSticker(focusStickerPosition)
                    }
                }
                invalidate()

            }
            // Lifting one of two fingers ends the pinch. modeView NONE makes movePoint do nothing
            // until a new ACTION_DOWN starts a drag.
            MotionEvent.ACTION_POINTER_UP -> {
                modeView = NONE //mode none view
                lastEvent = null
            }
            // A second finger starts pinch zoom and rotation, but the point checked against the
            // sticker is the first pointer's, which event.x returns.
            MotionEvent.ACTION_POINTER_DOWN -> {

                if (isFocusSticker(x, y)) {
                    actionPointerDown(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Controller mode first rotates around the pivot by the angle swept since the last
                // point, then scales around the same pivot.
                if (mInController) {
                    mStickerElement[focusStickerPosition].getmMatrix().postRotate(
                        rotation(event),
                        mStickerElement[focusStickerPosition].getMapPointsDst()[8],
                        mStickerElement[focusStickerPosition].getMapPointsDst()[9]
                    )

                    val length = calculateLength(
                        mStickerElement[focusStickerPosition].getMapPointsDst()[0],
                        mStickerElement[focusStickerPosition].getMapPointsDst()[1]
                    )

                    val newX = x
                    val newY = y
                    // Example: with the corner 100 pixels from the pivot and a deviation of 10,
                    // moving the touch to 160 pixels from the pivot gives tempLength 150 and scale
                    // 1.5. The sticker's stored scale size is multiplied by the same factor.
                    val tempLength = calculateLength(newX, newY) - deviation
                    val d = (length - tempLength).toDouble()
                    // sqrt(d * d) is the absolute difference, so the scale is skipped only when
                    // the length is unchanged.
                    if (Math.sqrt(d * d) > 0) {
                        val scale = tempLength / length
                        val scaleSize = mStickerElement[focusStickerPosition].getScaleSize() * scale
                        mStickerElement[focusStickerPosition].getmMatrix().postScale(
                            scale,
                            scale,
                            mStickerElement[focusStickerPosition].getMapPointsDst()[8],
                            mStickerElement[focusStickerPosition].getMapPointsDst()[9]
                        )
                        mStickerElement[focusStickerPosition].setScaleSize(scaleSize)
                    }
                    invalidate()
                    // Storing the point makes the next rotation step relative to this one rather
                    // than to the touch-down point.
                    mLastPointX = x
                    mLastPointY = y
                }
                if (mInMove) {
                    movePoint(event)
                    invalidate()
                }
            }
            // Up and cancel clear the gesture flags so the next ACTION_DOWN starts fresh. modeView
            // is changed only by a pointer up, a new drag or a new zoom.
            MotionEvent.ACTION_UP -> {
                mLastPointX = 0f
                mLastPointY = 0f
                mInController = false
                mInMove = false
                mInDelete = false
            }
            MotionEvent.ACTION_CANCEL -> {
                mLastPointX = 0f
                mLastPointY = 0f
                mInController = false
                mInMove = false
                mInDelete = false
            }
        }
        return true
    }

    /**
     * Extra margin in pixels on every side of each handle icon's hit box; an 80 pixel icon gets a
     * 180 pixel square box.
     */
    private val sizeTouch: Int = 50
    /**
     * Holds NONE, DRAG or ZOOM and chooses what movePoint does.
     */
    private var modeView = 0

    /**
     * Handle move Sticker
     * */

    private var touchStartX: Float = 0.toFloat()
    /**
     * The drag start point; movePoint measures the total offset from it.
     */
    private var touchStartY: Float = 0.toFloat()
    /**
     * Angle between the two fingers when the pinch began; each move rotates by the difference from
     * it.
     */
    private var startRotation: Float = 0.toFloat()
    private var newRot: Float = 0.toFloat()
    /**
     * Both fingers' coordinates at pinch start; later code only checks whether it is null.
     */
    private var lastEvent: FloatArray? = null

    private var deviation: Float = 0.toFloat()
    private var mLastPointX: Float = 0.toFloat()
    private var mLastPointY: Float = 0.toFloat()
    private var mInController = false
    private var mInMove = false
    private var mInDelete = false

    /**
     * The sticker matrix at the start of a drag or pinch. movePoint restores it before applying
     * the gesture's total change, so changes do not pile up between moves.
     */
    private var savedElement = Matrix()
    /**
     * Reused corner points that isInContent rewrites on every hit test.
     */
    private val mContentDstLeftTopPoint = PointF()
    private val mContentDstRightTopPoint = PointF()
    private val mContentDstLeftBottomPoint = PointF()
    private val mContentDstRightBottomPoint = PointF()
    /**
     * Finger spacing at pinch start, from ZoomImageUtil.spacing.
     */
    private var oldDist = 1f
    private var dx = 0f
    private var dy = 0f
    private val mid = PointF()

    /**
     * Zoom is armed only when the finger spacing is over 10. In that case the matrix and the
     * midpoint, which becomes the scale and rotate pivot, are saved. The start angle and lastEvent
     * are recorded either way.
     */
    private fun actionPointerDown(event: MotionEvent) {
        oldDist = ZoomImageUtil.spacing(event)
        if (oldDist > 10f) {
            savedElement.set(mStickerElement[focusStickerPosition].getmMatrix())
            ZoomImageUtil.midPoint(mid, event)
            modeView = ZOOM
        }
        lastEvent = FloatArray(4)
        lastEvent!![0] = event.getX(0)
        lastEvent!![1] = event.getX(1)
        lastEvent!![2] = event.getY(0)
        lastEvent!![3] = event.getY(1)
        startRotation = ZoomImageUtil.rotation(event)
    }

    /**
     * DRAG restores the saved matrix and translates by the total offset, so a finger 40 pixels
     * right of the start moves the sticker exactly 40. ZOOM restores it and scales by the spacing
     * ratio about the midpoint, clamped at LIMIT_ZOOM_OUT: 200 to 300 apart gives 1.5, while 200
     * to 15 gives 0.075, raised to 0.1. The rotation since pinch start is then added about the
     * same midpoint.
     */
    private fun movePoint(event: MotionEvent) {
        dx = event.x - touchStartX
        dy = event.y - touchStartY
        if (modeView == DRAG) {
            mStickerElement[focusStickerPosition].getmMatrix().set(savedElement)
            mStickerElement[focusStickerPosition].getmMatrix()
                .postTranslate(dx, dy)
        }

        if (modeView == ZOOM) {
            val newDist = ZoomImageUtil.spacing(event)
            if (newDist > 10f) {
                mStickerElement[focusStickerPosition].getmMatrix().set(savedElement)
                var mScale = newDist / oldDist
                if (mScale < LIMIT_ZOOM_OUT) {
                    mScale = LIMIT_ZOOM_OUT
                }
                mStickerElement[focusStickerPosition].getmMatrix()
                    .postScale(mScale, mScale, mid.x, mid.y)
            }

            if (lastEvent != null && event.pointerCount >= 2) {
                newRot = ZoomImageUtil.rotation(event)
                val rotationDelta = newRot - startRotation
                mStickerElement[focusStickerPosition].getmMatrix()
                    .postRotate(rotationDelta, mid.x, mid.y)
            }
        }
    }

    /**
     * Degrees swept around the pivot from the last stored touch to the current one. The value is
     * not wrapped, so crossing the ±180 line gives a step of nearly 360, which postRotate treats
     * as the equivalent small turn.
     */
    private fun rotation(event: MotionEvent): Float {
        val fromX = mLastPointX
        val fromY = mLastPointY
        val toX = event.x
        val toY = event.y
        val fromDegree = calculateDegree(fromX, fromY)
        val toDegree = calculateDegree(toX, toY)
        return toDegree - fromDegree
    }

    /**
     * Angle by atan2 from the pivot at map indices 8 and 9 to the point, in degrees from -180 to
     * 180, with y growing downward.
     */
    private fun calculateDegree(newX: Float, newY: Float): Float {
        val x0 = mStickerElement[focusStickerPosition].getMapPointsDst()[8]
        val y0 = mStickerElement[focusStickerPosition].getMapPointsDst()[9]
        return Math.toDegrees(
            atan2(
                (newY - y0).toDouble(),
                (newX - x0).toDouble()
            )
        ).toFloat()
    }

    /**
     * Square hit box centred on the delete corner, sized as the icon plus sizeTouch on each side.
     */
    private fun isInDelete(x: Float, y: Float): Boolean {
        if (mStickerElement.size > 0) {
            val x0 = mStickerElement[focusStickerPosition].getMapPointsDst()[0]
            val y0 = mStickerElement[focusStickerPosition].getMapPointsDst()[1]
            return RectF(
                x0 - mDeleteWidth / 2 - sizeTouch,
                y0 - mDeleteHeight / 2 - sizeTouch,
                x0 + mDeleteWidth / 2 + sizeTouch,
                y0 + mDeleteHeight / 2 + sizeTouch
            ).contains(x, y)
        }
        return false
    }

    /**
     * Same kind of box, centred on the controller corner at map indices 4 and 5.
     */
    private fun isInController(x: Float, y: Float): Boolean {
        if (mStickerElement.size > 0) {
            val x0: Float = mStickerElement[focusStickerPosition].getMapPointsDst()[4]
            val y0: Float = mStickerElement[focusStickerPosition].getMapPointsDst()[5]

            return RectF(
                x0 - mControllerWidth / 2 - sizeTouch,
                y0 - mControllerHeight / 2 - sizeTouch,
                x0 + mControllerWidth / 2 + sizeTouch,
                y0 + mControllerHeight / 2 + sizeTouch
            ).contains(x, y)

        }
        return false
    }

    /**
     * Same kind of box on the flip corner at indices 2 and 3, sized from mChangeWidth and
     * mChangeHeight.
     */
    private fun isInChange(x: Float, y: Float): Boolean {
        if (mStickerElement.size > 0) {
            val x0 = mStickerElement[focusStickerPosition].getMapPointsDst()[2]
            val y0 = mStickerElement[focusStickerPosition].getMapPointsDst()[3]
            return RectF(
                x0 - mChangeWidth / 2 - sizeTouch,
                y0 - mChangeHeight / 2 - sizeTouch,
                x0 + mChangeWidth / 2 + sizeTouch,
                y0 + mChangeHeight / 2 + sizeTouch
            ).contains(x, y)
        }
        return false
    }

    /**
     * Removes the focused sticker. With the single sticker that setElementBitmap allows, focus
     * becomes -1 and later touches are ignored.
     */
    private fun doDeleteSticker() {
        mStickerElement.removeAt(focusStickerPosition)
        focusStickerPosition = mStickerElement.size - 1
        invalidate()
    }


    /**
     * Checks stickers from the last, which is drawn on top, downward; the first hit is focused and
     * moved to the end. A miss unfocuses every sticker through setFocusSticker(-1).
     */
    private fun isFocusSticker(x: Float, y: Float): Boolean {
        if (mStickerElement.size > 0) {
            for (i in mStickerElement.size - 1 downTo 0) {
                if (isInContent(x, y, mStickerElement[i])) {
                    setFocusSticker(i)
                    return true
                } else {
                    continue
                }
            }
        }
        setFocusSticker(-1)
        return false
    }


    /**
     * Sets DRAG and saves the start point and matrix that movePoint measures against.
     */
    private fun onActionDown(event: MotionEvent) {
        touchStartX = event.x
        touchStartY = event.y
        savedElement.set(mStickerElement[focusStickerPosition].getmMatrix())
        modeView = DRAG
    }

    /**
     * Maps the bitmap's four corners through the affine part of the sticker matrix (x' = a x + b y
     * + tx, y' = c x + d y + ty) and tests the touch by ray casting on the resulting
     * quadrilateral. Example: scale 0.5 and translation (100, 100) on a 400 by 200 bitmap give
     * corners (100,100), (300,100), (300,200), (100,200). A touch at (150,150) crosses only the
     * right edge, an odd count, so it is inside.
     */
    private fun isInContent(touchX: Float, touchY: Float, currentSticker: Sticker): Boolean {
        val f: FloatArray = FloatArray(9)
        currentSticker.getmMatrix().getValues(f)

        mContentDstLeftTopPoint.x = 0f * f[0] + 0f * f[1] + f[2]
        mContentDstLeftTopPoint.y = 0f * f[3] + 0f * f[4] + f[5]
        mContentDstRightTopPoint.x = f[0] * currentSticker.getBitmap().width + 0f * f[1] + f[2]
        mContentDstRightTopPoint.y = f[3] * currentSticker.getBitmap().width + 0f * f[4] + f[5]
        mContentDstLeftBottomPoint.x = 0f * f[0] + f[1] * currentSticker.getBitmap().height + f[2]
        mContentDstLeftBottomPoint.y = 0f * f[3] + f[4] * currentSticker.getBitmap().height + f[5]
        mContentDstRightBottomPoint.x =
            f[0] * currentSticker.getBitmap().width + f[1] * currentSticker.getBitmap().height + f[2]
        mContentDstRightBottomPoint.y =
            f[3] * currentSticker.getBitmap().width + f[4] * currentSticker.getBitmap().height + f[5]

        // ray casting: count edge crossings to the right of the touch point
        val point = PointF(touchX, touchY)
        var v = 0
        val vertices: MutableList<PointF?> = mutableListOf(
            mContentDstLeftTopPoint,
            mContentDstRightTopPoint,
            mContentDstRightBottomPoint,
            mContentDstLeftBottomPoint
        )
        for (i in vertices.indices) {
            val a = vertices[i]
            val b = vertices[(i + 1) % vertices.size]
            // Horizontal edges are skipped, which also avoids a division by zero below.
            if (a!!.y == b!!.y) continue
            // The half-open range min <= y < max keeps a ray through a shared vertex from being
            // counted twice.
            if (point.y < min(a.y, b.y)) continue
            if (point.y >= max(a.y, b.y)) continue
            // The x at which the edge crosses the touch's horizontal line; only crossings to the
            // right of the touch count.
            val x = (point.y - a.y).toDouble() * (b.x - a.x).toDouble() / (b.y - a.y)
                .toDouble() + a.x
            if (x > point.x) {
                v++
            }
        }
        return v % 2 == 1
    }

    /**
     * Distance between the point and the pivot at map indices 8 and 9, as computed by
     * Utils.lineSpace.
     */
    private fun calculateLength(newX: Float, newY: Float): Float {
        val x0 = mStickerElement[focusStickerPosition].getMapPointsDst()[8]
        val y0 = mStickerElement[focusStickerPosition].getMapPointsDst()[9]
        val length = Utils.lineSpace(newX.toDouble(), newY.toDouble(), x0.toDouble(), y0.toDouble())
        return length.toFloat()
    }

    /**
     * Drops all bitmaps, paints and the sticker, and restores the alphas, overlay mode and horizon
     * offset to their starting values.
     */
    fun resetView() {
        mBmOrigin = null
        mBmSkyOrigin = null

        mBmOriginScaled = null
        mBmBodyOrigin = null
        mBmBodyScaled = null

        mBmBodyOrigin = null
        mBmBodyScaled = null

        mBmBodyOrigin = null
        mBmBodyScaled = null

        mBmSkyOrigin = null
        mBmSkyFocusOrigin = null
        mBmSkyFocusScaled = null

        mBmSkyServerOrigin = null
        mBmSkyServerScaled = null
        mBitmapSkyServerBlurOrigin = null
        mBitmapSkyServerBlurScaled = null

        mBitmapOverlayOrigin = null
        mBitmapOverlayScaled = null

        mBitmapHorizonOrigin = null
        mBitmapHorizonScaled = null

        // New Paint objects drop any xfermode or alpha left over from earlier drawing.
        mPaintSkyServer = Paint()
        mPaintOverlay = Paint()
        mPaintElement = Paint()
        mPaintSkyServerBlur = Paint()

        this.mStickerElement.clear()
        mAlphaSkyBlur = 60
        mProgressHorizon = 0f
        mAlphaSky = 0
        mAlphaOverlay = 0
        modeOverlay = null
        mAlphaElement = 0
    }

    private var mPaintOverlay = Paint()

    /**
     * Once setBitmap has set a size, the parent's measure specs are ignored and the view takes
     * exactly the fitted photo size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mWidthScreen > 0 && mHeightScreen > 0) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(mWidthScreen, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeightScreen, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

    }

    /**
     * Layers from bottom to top: the screen photo, the replacement sky with the horizon, the
     * element with the sky mask and body, the overlay and the blurred sky. The focused sticker's
     * border and handles go last, unblended, on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mBmOriginScaled?.let {
            canvas.drawBitmap(it, 0F, 0F, null)
        }
        drawBitmapDataSky(canvas)
        drawElement(canvas)
        draBitmapOverlay(canvas)
        drawBitmapBlur(canvas)

        if (mStickerElement.isNotEmpty()) {
            drawLineElement(canvas)
        }
    }

    /**
     * Without a screen sky, neither the sky nor the horizon is drawn. The horizon goes at x 0 and
     * at the found horizon y minus the progress offset.
     */
    private fun drawBitmapDataSky(canvas: Canvas) {
        if (mBmSkyServerScaled == null) {
            return
        }
        mPaintSkyServer.alpha = mAlphaSky
        canvas.drawBitmap(mBmSkyServerScaled!!, mMatrixOfBmSkyServer, mPaintSkyServer)
        mBitmapHorizonScaled?.let {
            canvas.drawBitmap(it, 0f, mYHorizonScaled - mProgressHorizon, null)
        }
    }

    /**
     * Also refreshes sticker 0's map points from its matrix. These points drive the hit tests and
     * handle drawing, so touches act on the positions from the last draw.
     */
    private fun drawElement(canvas: Canvas) {
        // Scene order: the element at its alpha goes under the sky mask and the body, which cover
        // it wherever they are opaque.
        if (mIsScene) {
            if (mStickerElement.isNotEmpty()) {
                mPaintElement.xfermode = PorterDuffXfermode(mModeOfElement)
                mPaintElement.alpha = mAlphaElement
                mStickerElement[0].getmMatrix().mapPoints(
                    mStickerElement[0].getMapPointsDst(),
                    mStickerElement[0].getMapPointsSrc()
                )
                canvas.drawBitmap(
                    mStickerElement[0].getBitmap(),
                    mStickerElement[0].getmMatrix(),
                    mPaintElement
                )
            }
            mBmSkyFocusScaled?.let {
                canvas.drawBitmap(it, 0F, 0F, null)
            }

            mBmBodyScaled?.let {
                canvas.drawBitmap(it, 0F, 0F, null)
            }

        } else {
            // Otherwise the order is: sky mask, element at full alpha, body, then the element
            // again at mAlphaElement, clipped to the body's pixels.
            mBmSkyFocusScaled?.let {
                canvas.drawBitmap(it, 0F, 0F, null)
            }
            drawBitmapBodyElement(canvas)
            drawPeopleAndElement(canvas)
        }
    }

    /**
     * Draws the border through the map points (0,1), (2,3), (4,5) and (6,7) in that order. It
     * centres the controller, delete and flip icons on corners (4,5), (0,1) and (2,3), which
     * matches the hit boxes in the touch code.
     */
    private fun drawLineElement(canvas: Canvas) {
        val i = mStickerElement.size - 1
        if (i < 0) return
        for (i1 in 0..i) {
            if (mStickerElement[i1].isFocusable()) {
                canvas.drawLine(
                    mStickerElement[i1].getMapPointsDst()[0],
                    mStickerElement[i1].getMapPointsDst()[1],
                    mStickerElement[i1].getMapPointsDst()[2],
                    mStickerElement[i1].getMapPointsDst()[3],
                    mStickerElement[i1].getmBorderPaint()
                )

                canvas.drawLine(
                    mStickerElement[i1].getMapPointsDst()[2],
                    mStickerElement[i1].getMapPointsDst()[3],
                    mStickerElement[i1].getMapPointsDst()[4],
                    mStickerElement[i1].getMapPointsDst()[5],
                    mStickerElement[i1].getmBorderPaint()
                )

                canvas.drawLine(
                    mStickerElement[i1].getMapPointsDst()[4],
                    mStickerElement[i1].getMapPointsDst()[5],
                    mStickerElement[i1].getMapPointsDst()[6],
                    mStickerElement[i1].getMapPointsDst()[7],
                    mStickerElement[i1].getmBorderPaint()
                )

                canvas.drawLine(
                    mStickerElement[i1].getMapPointsDst()[6],
                    mStickerElement[i1].getMapPointsDst()[7],
                    mStickerElement[i1].getMapPointsDst()[0],
                    mStickerElement[i1].getMapPointsDst()[1],
                    mStickerElement[i1].getmBorderPaint()
                )

                canvas.drawBitmap(
                    mControllerBitmap!!,
                    mStickerElement[i1].getMapPointsDst()[4] - mControllerWidth / 2,
                    mStickerElement[i1].getMapPointsDst()[5] - mControllerHeight / 2,
                    null
                )
                canvas.drawBitmap(
                    mDeleteBitmap!!,
                    mStickerElement[i1].getMapPointsDst()[0] - mDeleteWidth / 2,
                    mStickerElement[i1].getMapPointsDst()[1] - mDeleteHeight / 2,
                    null
                )

                canvas.drawBitmap(
                    mChangBitmap!!,
                    mStickerElement[i1].getMapPointsDst()[2] - mChangeWidth / 2,
                    mStickerElement[i1].getMapPointsDst()[3] - mChangeHeight / 2,
                    null
                )
            }
        }
    }

    /**
     * When modeOverlay is null the overlay paint keeps its last mode, because the xfermode is set
     * only when a mode exists.
     */
    private fun draBitmapOverlay(canvas: Canvas) {
        if (mBitmapOverlayScaled == null) {
            return
        }
        mPaintOverlay.alpha = mAlphaOverlay
        if (modeOverlay != null) {
            mPaintOverlay.xfermode = (PorterDuffXfermode(modeOverlay))
        }
        canvas.drawBitmap(mBitmapOverlayScaled!!, mMatrixOfBmOverlayServer, mPaintOverlay)
    }

    /**
     * Draws the blurred sky with the same matrix as the sharp sky, so setProgressXSky and
     * setProgressYSky move both together.
     */
    private fun drawBitmapBlur(canvas: Canvas) {
        if (mBitmapSkyServerBlurScaled == null) {
            return
        }
        mPaintSkyServerBlur.xfermode = PorterDuffXfermode(mModeOfSkyBlur)
        mPaintSkyServerBlur.alpha = mAlphaSkyBlur
        canvas.drawBitmap(
            mBitmapSkyServerBlurScaled!!,
            mMatrixOfBmSkyServer,
            mPaintSkyServerBlur
        )
    }

    /**
     * Draws the element at full opacity with its mode. The xfermode is then cleared so it does not
     * stay on the shared paint.
     */
    private fun drawBitmapBodyElement(canvas: Canvas) {
        if (mStickerElement.isNotEmpty()) {
            if (mModeOfElement != null) {
                mPaintElement.xfermode = PorterDuffXfermode(mModeOfElement)
            }
            mPaintElement.alpha = 255
            mStickerElement[0].getmMatrix().mapPoints(
                mStickerElement[0].getMapPointsDst(),
                mStickerElement[0].getMapPointsSrc()
            )

            canvas.drawBitmap(
                mStickerElement[0].getBitmap(),
                mStickerElement[0].getmMatrix(),
                mPaintElement
            )
            mPaintElement.xfermode = null
        }
    }

    /**
     * Draws the body first, then the element clipped to the body at mAlphaElement. With no body
     * bitmap the mask is null, and only the earlier full-alpha element shows.
     */
    private fun drawPeopleAndElement(canvas: Canvas) {
        if (mBmBodyScaled != null) {
            canvas.drawBitmap(mBmBodyScaled!!, 0f, 0f, null)
        }

        if (mStickerElement.isNotEmpty()) {
            if (mModeOfElement != null) {
                mPaintElement.xfermode = PorterDuffXfermode(mModeOfElement)
            }
            mPaintElement.alpha = mAlphaElement

            val mask = maskPeopleToElement()

            mask?.let {
                canvas.drawBitmap(it, 0f, 0f, mPaintElement)
                mPaintElement.xfermode = null
            }
        }
    }

    /**
     * Builds a view-sized bitmap by drawing the body and then the element with SRC_IN. This keeps
     * the element only where the body has alpha, weighted by that alpha.
     */
    private fun maskPeopleToElement(): Bitmap? {
        val bitmap1 = maskElementToView() ?: return null

        val paint = Paint()
        val bitmap2 = Bitmap.createBitmap(
            bitmap1.width, bitmap1.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap2)
        canvas.drawBitmap(mBmBodyScaled!!, 0f, 0f, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap1, 0f, 0f, paint)
        return bitmap2
    }

    /**
     * Renders sticker 0 alone through its matrix onto a transparent bitmap the size of the screen
     * body, refreshing its map points on the way.
     */
    private fun maskElementToView(): Bitmap? {
        if (mBmBodyScaled == null) return null
        val bitmap1 = Bitmap.createBitmap(
            mBmBodyScaled!!.width, mBmBodyScaled!!.height,
            Bitmap.Config.ARGB_8888
        )
        val canvasElement = Canvas(bitmap1)
        mStickerElement[0].getmMatrix().mapPoints(
            mStickerElement[0].getMapPointsDst(),
            mStickerElement[0].getMapPointsSrc()
        )
        canvasElement.drawBitmap(
            mStickerElement[0].getBitmap(),
            mStickerElement[0].getmMatrix(), null
        )
        return bitmap1
    }

    /**
     * Repeats the onDraw layers on a canvas the size of the full photo, leaves out the border and
     * handles, and passes the result to onSaveSuccess on the calling thread. Screen matrices are
     * converted by ratioMatrixSave. Needs setBitmap first, since mBmOrigin is dereferenced with
     * !!.
     */
    fun saveOrigin(onSaveSuccess: (Bitmap) -> Unit) {
        val bitmap = Bitmap.createBitmap(
            mBmOrigin!!.width,
            mBmOrigin!!.height, Bitmap.Config.ARGB_8888
        )
        val canvasOrigin = Canvas(bitmap)
        mBmOrigin?.let { bmOrigin ->
            canvasOrigin.drawBitmap(bmOrigin, 0f, 0f, null)
        }

        // The sky is drawn only when both sky copies exist, because the ratio between them
        // rescales the screen translation.
        mBmSkyServerOrigin?.let { bmSkyOrigin ->
            mBmSkyServerScaled?.let { bmSkyScaled ->
                mPaintSkyServer.alpha = mAlphaSky
                canvasOrigin.drawBitmap(
                    bmSkyOrigin,
                    ratioMatrixSave(mMatrixOfBmSkyServer, bmSkyOrigin, bmSkyScaled),
                    mPaintSkyServer
                )

                // The screen horizon offset is scaled by the photo's width ratio: progress 10
                // lifts the horizon 30 screen pixels, which on a photo twice as wide as the screen
                // is 60.
                mBitmapHorizonOrigin?.let { bmHorizon ->
                    val newY = mProgressHorizon * (mBmOrigin!!.width.toFloat() / mBmOriginScaled!!.width)
                    canvasOrigin.drawBitmap(
                        bmHorizon,
                        0f,
                        mYHorizonOrigin - newY, null
                    )
                }
            }
        }

        if (mIsScene) {
            if (mStickerElement.isNotEmpty()) {
                mPaintElement.xfermode = PorterDuffXfermode(mModeOfElement)
                mPaintElement.alpha = mAlphaElement
                // isCheckAngle true rebuilds scale and rotation from the sticker matrix, not just
                // its translation.
                val matrixScale: Matrix = ratioMatrixSave(
                    mStickerElement[0].getmMatrix(),
                    mBmOrigin!!,
                    mBmOriginScaled!!,
                    true
                )
                canvasOrigin.drawBitmap(
                    mStickerElement[0].getBitmap(),
                    matrixScale,
                    mPaintElement
                )
            }

            mBmSkyFocusOrigin?.let {
                canvasOrigin.drawBitmap(it, 0F, 0F, null)
            }

            mBmBodyOrigin?.let {
                canvasOrigin.drawBitmap(it, 0F, 0F, null)
            }
        } else {
            mBmSkyFocusOrigin?.let {
                canvasOrigin.drawBitmap(it, 0F, 0F, null)
            }


            if (mStickerElement.isNotEmpty()) {
                mModeOfElement?.let {
                    mPaintElement.xfermode = PorterDuffXfermode(it)
                }
                mPaintElement.alpha = 255
                val matrixScale: Matrix = ratioMatrixSave(
                    mStickerElement[0].getmMatrix(),
                    mBmOrigin!!,
                    mBmOriginScaled!!,
                    true
                )
                canvasOrigin.drawBitmap(
                    mStickerElement[0].getBitmap(),
                    matrixScale,
                    mPaintElement
                )
                mPaintElement.xfermode = null
            }

            mBmBodyOrigin?.let {
                canvasOrigin.drawBitmap(it, 0F, 0F, null)
            }

            if (mStickerElement.isNotEmpty()) {
                mModeOfElement?.let {
                    mPaintElement.xfermode = PorterDuffXfermode(it)
                }
                mPaintElement.alpha = mAlphaElement
                // Builds the same mask as maskElementToView and maskPeopleToElement, at full size
                // from mBmBodyOrigin.
                val mask = mBmBodyOrigin?.let {bmBodyOrigin ->
                    val bitmap1 = Bitmap.createBitmap(
                        bmBodyOrigin!!.width, bmBodyOrigin!!.height,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvasElementOrigin = Canvas(bitmap1)
                    val matrixScale: Matrix = ratioMatrixSave(
                        mStickerElement[0].getmMatrix(),
                        mBmOrigin!!,
                        mBmOriginScaled!!,
                        true
                    )
                    canvasElementOrigin.drawBitmap(
                        mStickerElement[0].getBitmap(),
                        matrixScale, null
                    )
                    bitmap1
                }

                val maskPeopleToElement = mask?.let {maskElementOrigin ->
                    val paint = Paint()
                    val bitmap2 = Bitmap.createBitmap(
                        maskElementOrigin.width, maskElementOrigin.height,
                        Bitmap.Config.ARGB_8888
                    )
                    val maskPeopleCanvas = Canvas(bitmap2)
                    maskPeopleCanvas.drawBitmap(mBmBodyOrigin!!, 0f, 0f, paint)
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                    maskPeopleCanvas.drawBitmap(maskElementOrigin, 0f, 0f, paint)
                    paint.xfermode = null
                    bitmap2
                }


                maskPeopleToElement?.let {
                    canvasOrigin.drawBitmap(it, 0f, 0f, mPaintElement)
                    mPaintElement.xfermode = null
                }
            }
        }

        // The full-size overlay is drawn only while the screen copy exists, since both are needed
        // for the ratio.
        if (mBitmapOverlayOrigin != null) {
            mPaintOverlay.alpha = mAlphaOverlay
            if (modeOverlay != null) {
                mPaintOverlay.xfermode = (PorterDuffXfermode(modeOverlay))
            }

            mBitmapOverlayScaled?.let {
                canvasOrigin.drawBitmap(
                    mBitmapOverlayOrigin!!, ratioMatrixSave(
                        mMatrixOfBmOverlayServer,
                        mBitmapOverlayOrigin!!,
                        mBitmapOverlayScaled!!
                    ), mPaintOverlay
                )

            }
        }

        // The blurred sky is placed with the screen sky's matrix, rescaled by the ratio of the
        // full-size sharp sky to its screen copy.
        mBitmapSkyServerBlurOrigin?.let {bitmapSkyServerBlurOrigin ->
           mPaintSkyServerBlur.xfermode = PorterDuffXfermode(mModeOfSkyBlur)
            mPaintSkyServerBlur.alpha = mAlphaSkyBlur
            mBmSkyServerOrigin?.let { mBmSkyOrigin ->
                mBmSkyServerScaled?.let { bmSkyScaled ->
                    canvasOrigin.drawBitmap(
                        bitmapSkyServerBlurOrigin,
                        ratioMatrixSave(mMatrixOfBmSkyServer, mBmSkyOrigin!!, bmSkyScaled),
                        mPaintSkyServerBlur
                    )
                }

            }
        }

        onSaveSuccess(bitmap)
    }

    /**
     * Converts a screen-space matrix for drawing the full-size bitmap. Without isCheckAngle only
     * the translation is kept, times the size ratio: a 2160 sky against its 1080 screen copy turns
     * (0, -135) into (0, -270). With isCheckAngle, the scale is the length of (f[0], f[3]) and the
     * angle is atan2(f[1], f[0]). A matrix rotating by θ has f[1] equal to -sin θ times the scale,
     * so the angle is -θ and postRotate(-angle) restores θ.
     */
    private fun ratioMatrixSave(
        matrix1: Matrix,
        bitmapOrigin: Bitmap,
        bitmapScale: Bitmap,
        isCheckAngle: Boolean = false
    ): Matrix {
        var resultMatrix: Matrix? = null

        val f: FloatArray = FloatArray(9)
        matrix1.getValues(f)

        val defX: Float = f[Matrix.MTRANS_X]
        val defY: Float = f[Matrix.MTRANS_Y]
        val scaleX: Float = f[0]
        val scaleY: Float = f[4]
        val scaleXForAngle: Float = f[1]
        val scaleYForAngle: Float = f[3]

        // The starting value of 1 stays only when isCheckAngle is false, and in that case the
        // angle is never applied.
        var angle = 1f
        val scale: Float = sqrt(
            (scaleX * scaleX + scaleYForAngle * scaleYForAngle).toDouble()
        ).toFloat()

        if (isCheckAngle) angle = (atan2(
            f[Matrix.MSKEW_X].toDouble(),
            f[Matrix.MSCALE_X].toDouble()
        ) * (180f / Math.PI)).toFloat()

        resultMatrix = Matrix()
        resultMatrix.setTranslate(0f, 0f)

        val ratioWidth: Float = bitmapOrigin.width / bitmapScale.width.toFloat()
        val ratioHeight: Float = bitmapOrigin.height / bitmapScale.height.toFloat()
        if (isCheckAngle) {
            resultMatrix.postScale(scale * ratioWidth, scale * ratioHeight)
            resultMatrix.postRotate(-angle)
        }

        // The translation is scaled after the rotation, so it lands at the full-size position of
        // the screen offset.
        resultMatrix.postTranslate(defX * ratioWidth, defY * ratioHeight)
        return resultMatrix
    }

    /**
     * NONE, DRAG and ZOOM are modeView states. HALF_HORIZONTAL_VERTICAL is the centred value of
     * the 0 to 100 sky position sliders, and LIMIT_ZOOM_OUT is the lowest pinch scale allowed
     * within one gesture.
     */
    companion object {
        const val NONE = 0
        const val DRAG = 1
        const val ZOOM = 2
        const val HALF_HORIZONTAL_VERTICAL = 50
        const val LIMIT_ZOOM_OUT = 0.1F
    }

}
