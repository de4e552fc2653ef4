/*
 * Turns an input photo into a cartoon-style version with an on-device model and lets the user
 * blend that result over the original. setBitmap pads the photo to a transparent square, launches
 * inference on an IO coroutine, and updateUI crops the square output back to the photo's
 * proportions. After that, the seekbar and the mode list both call
 * processCartoonViewWithOpacityAndMode, which draws the original and then the cartoon with the
 * chosen PorterDuff mode and alpha. Apply resizes the composite to the input's size and hands it
 * to the ICartoonListener.
 */
package g3.editor.cartoonmagic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.editor.R
import g3.editor.cartoonmagic.adapter.CartoonMagicModeAdapter
import g3.editor.cartoonmagic.callback.ICartoonListener
import g3.editor.cartoonmagic.callback.IModeCartoonListener
import g3.editor.cartoonmagic.mode.CartoonConfigMode
import g3.editor.cartoonmagic.util.BitmapCartoonUtils
import g3.editor.ml.WhiteboxCartoonGanDr

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.model.Model

class CartoonViewMagic @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paintOrigin = Paint()
    /**
     * The photo as passed to setBitmap. clearCaches does not reset it; mapBitmapToSquare replaces
     * it.
     */
    private var bitmapReal: Bitmap? = null
    /**
     * bitmapReal resized to the cropped output's size, so it can sit under bitmapSuccess when
     * blending. It is built lazily and dropped by clearCaches.
     */
    private var bitmapOrigin: Bitmap? = null
    private var bitmapResult: Bitmap? = null

    /**
     * Model output cropped back to the photo's aspect ratio. While it is null, blending is
     * skipped.
     */
    private var bitmapSuccess: Bitmap? = null

    /**
     * Square, transparent-padded copy of the photo that is fed to the model.
     */
    private var bitmapCartoon: Bitmap? = null

    private lateinit var cartoonConfigMode: CartoonConfigMode
    private var modelType = 0
    private var mCurrentMode: PorterDuff.Mode = PorterDuff.Mode.SRC_OVER

    /**
     * The detach handler cancels only this job's children, so the scope can still launch work
     * after the view is attached again.
     */
    private val parentJob = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + parentJob)
    /**
     * Kept so a new run can cancel the previous one and so onAttachedToWindow can tell whether a
     * run is still active.
     */
    private var inferenceJob: Job? = null
    private var cartoonListener: ICartoonListener? = null
    private var modeAdapter: CartoonMagicModeAdapter? = null
    /**
     * Size of the photo given to setBitmap. Apply resizes the result back to this size.
     */
    private var widthBitmapRoot = 0
    private var heightBitmapRoot = 0

    /**
     * Fraction of the square side taken up by the photo. The photo's longer side always gives 1.
     */
    private var ratioWidthDefault = 0f
    private var ratioHeightDefault = 0f

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_cartoon_magic, this, true)

        listener()
    }

    private fun listener() {
        findViewById<ImageView>(R.id.ivApply).setOnClickListener {
            // A blended result takes priority over the plain cartoon. If neither exists, onApply
            // receives null. The resize passes height before width, the same order as every other
            // call here.
            if (bitmapResult != null) {
                bitmapResult = BitmapCartoonUtils.getResizedBitmap(bitmapResult!!, heightBitmapRoot, widthBitmapRoot)
            } else if (bitmapSuccess != null) {
                bitmapResult = BitmapCartoonUtils.getResizedBitmap(bitmapSuccess!!, heightBitmapRoot, widthBitmapRoot)
            }
            cartoonListener?.onApply(bitmapResult)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            cartoonListener?.onClose()
        }

        findViewById<ImageView>(R.id.imgCartoonSuccess).setOnClickListener {
        }
        initSeekbar()
    }

    fun processCartoonViewWithOpacityAndMode(opacityValue: Int) {
        // Blending needs the model output, so seekbar moves made before inference finishes do
        // nothing.
        if (bitmapSuccess == null) {
            return
        }
        if (bitmapOrigin == null) {
            bitmapOrigin = BitmapCartoonUtils.getResizedBitmap(bitmapReal, bitmapSuccess!!.height, bitmapSuccess!!.width)
        }

        // Records the opacity for this blend mode, so onSelectMode can restore it when the user
        // returns to the mode.
        cartoonConfigMode.setProgressValue(opacityValue, mCurrentMode)
        setValueTextViewSeekbarOpacity(opacityValue)

        // A fresh bitmap for each call, matching the output's size and config, so each blend
        // starts from an empty canvas.
        bitmapResult = Bitmap.createBitmap(
            bitmapSuccess!!.width,
            bitmapSuccess!!.height,
            bitmapSuccess!!.config
        )
        val canvas = bitmapResult?.let { Canvas(it) }
        paintOrigin.reset()
        paintOrigin.alpha = 255
        if (bitmapOrigin != null && canvas != null) {
            // The original is drawn fully opaque with no paint, giving the cartoon a backdrop to
            // blend against.
            canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, null)
        }
        paintOrigin.xfermode = PorterDuffXfermode(mCurrentMode)
        // Maps 0–100 to 0–255 with integer division. For example, 50 gives 12750 / 100 = 127.
        paintOrigin.alpha = opacityValue * 255 / 100
        if (bitmapSuccess != null)
            canvas?.drawBitmap(bitmapSuccess!!, 0f, 0f, paintOrigin)
        findViewById<ImageView>(R.id.imgCartoonSuccess).setImageBitmap(bitmapResult)
    }

    private fun createBitmapSquareAndMakeItCenter(mBitmap: Bitmap?) {
        if (mBitmap != null) {
            val mBitmapSquare = getBitmapSquare(mBitmap)
            mBitmapSquare?.eraseColor(Color.TRANSPARENT)
            val matrix = Matrix()
            matrix.setTranslate(mBitmapSquare.width / 2f - mBitmap.width / 2f,
                mBitmapSquare.height / 2f - mBitmap.height / 2f)
            val canvas = Canvas(mBitmapSquare)
            canvas.drawBitmap(mBitmap, matrix, Paint())
        }
    }

    fun setBitmap(mBitmap: Bitmap?) {
        // Clears the results of the previous photo before showing the loading view for the new
        // one.
        clearCaches()
        showLoading()
        findViewById<ImageView>(R.id.imgCartoonSuccess).setImageBitmap(null)
        if (mBitmap != null) {
            widthBitmapRoot = mBitmap.width
            heightBitmapRoot = mBitmap.height
            mapBitmapToSquare(mBitmap)
        }
        initView()
    }

    private fun setValueTextViewSeekbarOpacity(progress: Int) {
        findViewById<TextView>(R.id.txtOpacityValueCartoon).text = progress.toString()
    }

    private fun initView() {
        // A new config, so opacities stored per mode are reset for each photo. The blend mode also
        // goes back to SRC_OVER.
        cartoonConfigMode = CartoonConfigMode()
        mCurrentMode = PorterDuff.Mode.SRC_OVER
        initListMode()
    }

    private fun initSeekbar() {
        val seekbar = findViewById<SeekBar>(R.id.sbAlphaStyleCartoon)
        seekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so setting the progress in code also triggers a re-blend.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                processCartoonViewWithOpacityAndMode(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    private fun initListMode() {
        modeAdapter = CartoonMagicModeAdapter(context)
        findViewById<RecyclerView>(R.id.rvMode).layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.HORIZONTAL,
            false)
        findViewById<RecyclerView>(R.id.rvMode).adapter = modeAdapter
        modeAdapter?.listener = (object : IModeCartoonListener {
            override fun onSelectMode(mode: PorterDuff.Mode, position: Int) {
                modeAdapter?.setCurrentPosition(position)
                findViewById<RecyclerView>(R.id.rvMode).scrollToPosition(position)
                mCurrentMode = mode

                val progress = cartoonConfigMode.getProgressByMode(mCurrentMode)
                // Setting a different progress fires onProgressChanged, which re-blends. The call
                // below covers the case where the progress did not change and no callback fired.
                if (findViewById<SeekBar>(R.id.sbAlphaStyleCartoon).progress != progress) {
                    findViewById<SeekBar>(R.id.sbAlphaStyleCartoon).progress = progress
                }

                val opacityValue = findViewById<SeekBar>(R.id.sbAlphaStyleCartoon).progress

                processCartoonViewWithOpacityAndMode(opacityValue)
            }
        })

    }

    private fun createView() {
        // Cancels any earlier run, so only the latest photo's output can reach updateUI.
        inferenceJob?.cancel()
        inferenceJob = coroutineScope.launch(Dispatchers.Main) {
            // The await suspends on Main while the model runs on IO. updateUI then touches views
            // on the main thread. bitmapCartoon must already be set by mapBitmapToSquare.
            val result = getOutputAsync(bitmapCartoon!!).await()
            updateUI(result.first, result.second)
        }
    }

    // Centers the bitmap on a transparent square canvas before running the model
    private fun mapBitmapToSquare(mBitmap: Bitmap) {
        bitmapReal = mBitmap
        val mBitmapSquare = getBitmapSquare(mBitmap)
        mBitmapSquare?.eraseColor(Color.TRANSPARENT)
        val matrix = Matrix()
        // Offsets the photo so it is centered. For an 800x600 photo on an 800x800 square, the
        // offset is (0, 100).
        matrix.setTranslate(mBitmapSquare.width / 2f - mBitmap.width / 2f,
            mBitmapSquare.height / 2f - mBitmap.height / 2f)

        val canvas = Canvas(mBitmapSquare)
        canvas.drawBitmap(mBitmap, matrix, Paint())
        bitmapCartoon = mBitmapSquare
        // Has to run after bitmapCartoon is assigned, because the ratios divide by its size.
        getRatioBitmap(mBitmap)
        createView()
    }

    private fun getBitmapSquare(mBitmap: Bitmap): Bitmap {
        // The square's side is the photo's longer dimension. ARGB_8888 keeps the padding
        // transparent.
        return if (mBitmap.width > mBitmap.height) {
            Bitmap.createBitmap(mBitmap.width, mBitmap.width, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(mBitmap.height,
                mBitmap.height,
                Bitmap.Config.ARGB_8888)
        }
    }

    private fun getRatioBitmap(mBitmap: Bitmap) {
        // For 800x600 padded to 800x800, the ratios are 1.0 and 0.75.
        ratioWidthDefault =
            mBitmap.width.toFloat() / bitmapCartoon?.width!!
        ratioHeightDefault =
            mBitmap.height.toFloat() / bitmapCartoon?.height!!
    }

    // Crops the square model output back to the original image's proportions
    private fun cropBitmapOut(outputBitmap: Bitmap): Bitmap {

        // The ratios apply to the output's own size, so the crop works at any model resolution.
        // With ratios of 1.0 and 0.75 and a 256x256 output, the crop is 256x192 starting at (0,
        // 32), which removes the padding.
        val newWidth = ratioWidthDefault * outputBitmap.width
        val newHeight = ratioHeightDefault * outputBitmap.height

        return Bitmap.createBitmap(
            outputBitmap,
            (outputBitmap.width / 2f - newWidth / 2f).toInt(),
            (outputBitmap.height / 2f - newHeight / 2f).toInt(),
            newWidth.toInt(),
            newHeight.toInt())

    }

    private fun updateUI(outputBitmap: Bitmap?, inferenceTime: Long) {
        // A null output clears the cartoon and still hides the loading view.
        bitmapSuccess = if (outputBitmap != null)
            cropBitmapOut(outputBitmap)
        else
            null
        findViewById<ImageView>(R.id.imgCartoonSuccess).setImageBitmap(bitmapSuccess)
        hideLoading()
    }

    private fun getOutputAsync(mBitmap: Bitmap): Deferred<Pair<Bitmap, Long>> {
        return coroutineScope.async(Dispatchers.IO) {
            val options = Model.Options.Builder().setDevice(Model.Device.GPU).setNumThreads(4).build()
            val tensorImage = TensorImage.fromBitmap(mBitmap)
            // Inference time is measured on the uptime clock around the model call only. It is
            // returned alongside the bitmap.
            val startTime = SystemClock.uptimeMillis()
            val cartoonizedImage = if (modelType == 0) {
                inferenceWithDrModel(tensorImage)
            } else {
                inferenceWithDrModel(tensorImage)
            }
            val inferenceTime = SystemClock.uptimeMillis() - startTime
            val mBitmap = cartoonizedImage.bitmap
            return@async Pair(mBitmap, inferenceTime)
        }
    }

    private fun inferenceWithDrModel(sourceImage: TensorImage): TensorImage {
        // A new model instance is created for each run and closed as soon as its output is taken,
        // so no model stays loaded between runs.
        val model = WhiteboxCartoonGanDr.newInstance(context)
        val outputs = model.process(sourceImage)
        val cartoonizedImage = outputs.cartoonizedImageAsTensorImage
        model.close()
        return cartoonizedImage
    }

    private fun showLoading() {
        findViewById<LinearLayout>(R.id.viewProgress)?.visibility = VISIBLE
    }

    private fun hideLoading() {
        findViewById<LinearLayout>(R.id.viewProgress)?.visibility = GONE
    }

    fun setCartoonListener(callback: ICartoonListener) {
        cartoonListener = callback
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts inference when the view is attached again after a detach cancelled an
        // unfinished run. The check on an active job avoids starting a duplicate run.
        if (bitmapCartoon != null && bitmapSuccess == null && inferenceJob?.isActive != true) {
            createView()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any running inference, so updateUI does not run for a view that has left the
        // window.
        parentJob.cancelChildren()
    }

    fun clearCaches() {
        // Drops every derived bitmap. Later blends and applies then do nothing until a new
        // inference finishes.
        bitmapResult = null
        bitmapOrigin = null
        bitmapCartoon = null
        bitmapSuccess = null
    }
}
