/*
 * Previews an emoji bitmap tiled over a photo, lets the user pick an emoji from a horizontal list
 * and tune its size, rotation and alpha, and on save merges photo, emoji tile and foreground
 * object into one bitmap. onViewCreated reads the start position and type from the arguments and
 * the emoji list from BackgroundChangerPresenterV2. It then takes the photo and object bitmaps
 * from the presenter through setBitmap, and only after that calls setData, which draws nothing
 * unless both bitmaps are set. setData loads the chosen emoji with Glide into the shared
 * BgEmojiUtils.emoji slot and pushes it to CustomBGEmojiView. The Save button later reads that
 * same slot to build the final image and hands it to the presenter view's listener.
 */
package g3.module.backgroundchanger.reskin.dialog

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.core.bitmapConfig
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.model.DataEditModel
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.callback.IBgChangeCallback
import g3.module.backgroundchanger.reskin.customview.CustomBGEmojiView
import g3.module.backgroundchanger.reskin.dialog.adapter.BGChangeSlideListAdapter
import g3.module.backgroundchanger.ui.dialog.utils.BgEmojiUtils
import g3.module.backgroundchanger.utils.OnSaveBitmap
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.module.list.data.entities.BgImageHorizontal

class BGChangeEmojiDetailActivity : Fragment() {

    /**
     * Foreground layer: drawn last, on top of the emoji, and its width and height set the size of
     * the saved bitmap.
     */
    private var bitmapObject: Bitmap? = null
    /**
     * Photo layer: drawn first when saving, and its size drives both setSizeDialog and the pivot
     * and scale in drawEmoji.
     */
    private var bitmapOrigin: Bitmap? = null
    private var detailListEmojiAdapter: BGChangeSlideListAdapter<DataDetailEmoji>? = null
    /**
     * Item last passed to setData; the seekbar listeners send it back through setData so the
     * preview is rebuilt with the new values.
     */
    private var mCurrentItem: Any? = null
    /**
     * 50 is the neutral size: drawEmoji maps 50 to a scale factor of exactly 1.
     */
    private var mCurrentSize = 50
    private var mCurrentRotate = 0
    /**
     * Alpha goes straight to Paint.alpha, so its range is 0 to 255, where 255 is opaque.
     */
    private var mCurrentAlpha = 255
    private var listData = mutableListOf<DataDetailEmoji>()
    /**
     * Stays -1 if the arguments cannot be read; listData[-1] then throws inside the try in
     * onViewCreated and the preview stays empty.
     */
    private var mCurrentPosition = -1
    private var mCurrentType = -1
    /**
     * Holds the liked flag of the item most recently passed to setData, recorded by initDialog.
     */
    private var prevStatusLike = false
    var onSaveBitmap: OnSaveBitmap? = null


    /**
     * Tells saveImage which button started the save; the Save button passes EDIT.
     */
    enum class ETypeButtonClick {
        SHARE, EDIT,
    }



    /**
     * Argument keys for the start index into the emoji list and for the BGChangeType ordinal.
     */
    companion object{
        const val POSITION = "POSITION"
        const val TYPE = "TYPE"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_b_g_change_emoji_detail, container, false)
    }

    /**
     * Each argument is read in its own try, so a failure on one key does not skip the other.
     * initRecyclerView must run before setData because selectItemList needs the adapter and the
     * RecyclerView. setBitmap must run before setData because setData skips drawing while either
     * bitmap is null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            this.mCurrentPosition = requireArguments().getInt(POSITION)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            this.mCurrentType = requireArguments().getInt(TYPE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Takes the presenter's list object itself, not a copy, so both sides see the same
        // entries.
        listData = BackgroundChangerPresenterV2.listBgEmoji
        if (listData.isNotEmpty()) {
            initView()
            initRecyclerView()
            updateDataEmoji(listData)
            try {
                mCurrentItem = listData[mCurrentPosition]
                setBitmap(BackgroundChangerPresenterV2.getInstance(requireContext()).getBitmapOrigin(), BackgroundChangerPresenterV2.getInstance(requireContext()).getBitmapObject())
                setData(mCurrentType, mCurrentPosition, mCurrentItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // With no emojis there is nothing to show, so the fragment is removed at once.
            requireActivity().supportFragmentManager.popBackStack()
        }
    }


    /**
     * Writes the list back to the presenter and asks the presenter to refresh the liked state of
     * every emoji under the TYPE_EMOJI ordinal. The scaled photo and object bitmaps are set on the
     * adapter before updateData hands it the items.
     */
    private fun updateDataEmoji(listEmoji: MutableList<DataDetailEmoji>) {
        BackgroundChangerPresenterV2.listBgEmoji = listEmoji
        for (emoji in listEmoji) {
            BackgroundChangerPresenterV2.getInstance(requireContext())
                ?.checkItemIsLiked(BGChangeType.TYPE_EMOJI.ordinal, emoji)
        }
        detailListEmojiAdapter?.setBitmapOrigin(BackgroundChangerPresenterV2.getInstance(requireContext()).getBitmapOriginScale())
        detailListEmojiAdapter?.setBitmapObject(BackgroundChangerPresenterV2.getInstance(requireContext()).getBitmapObjectScale())
        detailListEmojiAdapter?.updateData(listEmoji)
    }

    /**
     * Highlights the row in the adapter and scrolls the list to it; the !! throws if the fragment
     * has no view.
     */
    private fun selectItemList(mPosition: Int) {
        detailListEmojiAdapter?.setCurrentPosition(mPosition)
        view?.findViewById<RecyclerView>(R.id.rvListEmojiDetail)!!.scrollToPosition(mPosition)
    }

    private fun initRecyclerView() {
        view?.findViewById<RecyclerView>(R.id.rvListEmojiDetail)?.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.rvListEmojiDetail)?.itemAnimator =
            DefaultItemAnimator()
        // A tap on a row stores the new position and goes through setData, which at its end
        // selects and scrolls to that same row.
        detailListEmojiAdapter =
            BGChangeSlideListAdapter<DataDetailEmoji>(requireContext()) { position, item ->
                mCurrentPosition = position
                setData(mCurrentType, position, item)
            }
        view?.findViewById<RecyclerView>(R.id.rvListEmojiDetail)!!.adapter =
            detailListEmojiAdapter
    }

    /**
     * Only records the liked flag, and only when the item's class matches the given type ordinal;
     * any other pairing leaves prevStatusLike unchanged.
     */
    private fun <T> initDialog(type: Int, position: Int = -1, item: T) {
        if (BGChangeType.TYPE_BACKGROUND.ordinal == type) {
            if (item is BgImageHorizontal) {
                prevStatusLike = item.isLiked
            }
        }
        if (BGChangeType.TYPE_EMOJI.ordinal == type) {
            if (item is DataDetailEmoji) {
                prevStatusLike = item.isLiked
            }
        }
        if (BGChangeType.TYPE_BLUR.ordinal == type || BGChangeType.TYPE_FILTER.ordinal == type) {
            if (item is BgImage) {
                prevStatusLike = item.isLiked
            }
        }
    }

    /**
     * Hands the in-memory bitmaps to Glide for the two image views; a missing view is skipped.
     */
    fun setImageBitmap() {
        view?.findViewById<ImageView>(R.id.ivBgChangeObject)?.let {
            Glide.with(this).asBitmap().load(bitmapObject).into(it)
        }
        view?.findViewById<ImageView>(R.id.ivBgChangeOrigin)?.let {
            Glide.with(this).asBitmap().load(bitmapOrigin).into(it)
        }
    }

    /**
     * Drawing happens only when both bitmaps are set and the type is the emoji ordinal with a
     * DataDetailEmoji item. The load is posted on ivBgChangeDialog so it runs after the current
     * layout pass. The counter updates only when both bitmaps are set, while selectItemList always
     * runs.
     */
    fun <T> setData(type: Int, position: Int = -1, item: T) {
        mCurrentItem = item
        initDialog(type, position, item)
        if (bitmapOrigin != null && bitmapObject != null) {
            if (BGChangeType.TYPE_EMOJI.ordinal == type) {
                if (item is DataDetailEmoji) {
                    view?.findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.text =
                        getString(R.string.txt_emoji_bg_change)
                    view?.findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.post {
                        try {
                            view?.findViewById<LottieAnimationView>(R.id.bgChangeLoadingItemDialog)?.visibility =
                                View.VISIBLE
                            // Clearing the slot first means a Save pressed during the load finds
                            // no emoji, gets null from saveImageBitmapOriginEmoji and does
                            // nothing.
                            BgEmojiUtils.emoji = null
                            Glide.with(this).asBitmap().priority(Priority.IMMEDIATE)
                                .load(item.urlFrames)
                                .into(object : CustomTarget<Bitmap>() {
                                    // Remembers the bitmap this target delivered, so onLoadCleared
                                    // can tell whether the shared slot still holds it or a newer
                                    // load has replaced it.
                                    private var loaded: Bitmap? = null

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        loaded = resource
                                        // Shared slot that saveImageBitmapOriginEmoji reads when
                                        // the user saves.
                                        BgEmojiUtils.emoji = resource
                                        if (bitmapOrigin != null) {
                                            // The preview view gets the same size, rotation and
                                            // alpha values that drawEmoji later uses for the saved
                                            // image.
                                            view?.findViewById<CustomBGEmojiView>(R.id.bgEmoji)!!.tileChange(mCurrentSize, mCurrentRotate, mCurrentAlpha, resource)
                                        }
                                        view?.findViewById<LottieAnimationView>(R.id.bgChangeLoadingItemDialog)?.visibility =
                                            View.GONE
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        // Clears the shared slot only when it still holds this
                                        // target's bitmap, so a newer emoji is kept.
                                        if (BgEmojiUtils.emoji === loaded) {
                                            BgEmojiUtils.emoji = null
                                        }
                                        loaded = null
                                    }
                                })
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }


            checkViewNextBack()
            changeTextNumber(mCurrentPosition, listData.size)
        }
        selectItemList(mCurrentPosition)
    }

    fun changeTextNumber(position: Int, total: Int) {
        // Shows a one-based counter: position 2 in a list of 10 reads "3/10".
        view?.findViewById<TextView>(R.id.txtNumber)?.text = "${position + 1}/${total}"
    }


    /**
     * Pressing the preview hides it and shows the plain photo for comparison. The frame comes back
     * on ACTION_UP, or as soon as the finger leaves the bounds recorded at ACTION_DOWN.
     */
    private fun initView() {
        view?.findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.setOnTouchListener(object :
            View.OnTouchListener {
            var rect: Rect? = null
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val action = event.action
                if (action == MotionEvent.ACTION_DOWN) {
                    // Bounds are in parent coordinates, so later touch points are shifted by
                    // v.left and v.top before the contains check.
                    rect = Rect(v.left, v.top, v.right, v.bottom)
                    view?.findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility = View.VISIBLE
                    view?.findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.GONE
                } else {
                    // Example: view at left 0, top 100 and 300x400 gives rect (0,100,300,500); a
                    // touch at x 50, y 450 maps to (50,550), which is outside, so the preview is
                    // restored and the touch is no longer consumed.
                    if (rect != null && !rect!!.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                        view?.findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility = View.GONE
                        view?.findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.VISIBLE
                        return false
                    }
                    if (event.action == MotionEvent.ACTION_UP) {
                        view?.findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility = View.GONE
                        view?.findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.VISIBLE
                    }
                }
                // Returning true keeps this listener receiving the rest of the gesture.
                return true
            }
        })

        view?.findViewById<FrameLayout>(R.id.bgchange_dialog_editor_layout_cancel)
            ?.setOnClickListener {
                requireActivity().supportFragmentManager.popBackStack()
            }

        view?.findViewById<FrameLayout>(R.id.viewSave)!!.setOnClickListener {
            val dataEditModel = DataEditModel()
            dataEditModel.type = mCurrentType
            // The value is filled in only for a background item; for the emoji type it stays at
            // its default.
            if (BGChangeType.TYPE_BACKGROUND.ordinal == mCurrentType && mCurrentItem is BgImageHorizontal) {
                dataEditModel.value = (mCurrentItem as BgImageHorizontal).uriThumb
            }
            saveImage(
                view?.findViewById<ViewGroup>(R.id.ivBgChangeDialog)!!,
                dataEditModel,
                ETypeButtonClick.EDIT
            )
        }

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            view?.findViewById<View>(R.id.ivBackView)!!,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // Back stops at the first item and Next at the last, so listData is never
                    // indexed out of range here.
                    if (mCurrentPosition <= 0) return
                    mCurrentPosition -= 1
                    checkViewNextBack()
                    changeTextNumber(mCurrentPosition, listData.size)
                    // setData runs the counter and button refresh again, and also reselects the
                    // row in the list.
                    setData(mCurrentType, mCurrentPosition, listData[mCurrentPosition])

                }
            }
        )

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            view?.findViewById<View>(R.id.ivNextView)!!,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    if (mCurrentPosition >= listData.size - 1) return
                    mCurrentPosition += 1
                    checkViewNextBack()
                    changeTextNumber(mCurrentPosition, listData.size)
                    setData(mCurrentType, mCurrentPosition, listData[mCurrentPosition])
                }

            }
        )
        loadAds()
        initSeekbar()
    }


    private fun checkViewNextBack() {
    }

    private fun loadAds() {
    }

    private fun setTextSize(value: Int){
        view?.findViewById<TextView>(R.id.tvSizeValue)?.text = "$value"
    }

    private fun setTextRotate(value: Int){
        view?.findViewById<TextView>(R.id.tvRotateValue)?.text = "$value"
    }

    private fun setTextAlpha(value: Int){
        view?.findViewById<TextView>(R.id.tvAlphaValue)?.text = "$value"
    }

    /**
     * Each bar stores its value, updates its label and reruns setData with the current item, which
     * restarts the Glide load of the same emoji URL. fromUser is not checked, so changes made from
     * code also trigger a reload.
     */
    private fun initSeekbar() {
        view?.findViewById<SeekBar>(R.id.seekBarSize)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mCurrentSize = progress
                setTextSize(mCurrentSize)
                setData(mCurrentType, mCurrentPosition, mCurrentItem)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        view?.findViewById<SeekBar>(R.id.seekBarRotate)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mCurrentRotate = progress
                setTextRotate(mCurrentRotate)
                setData(mCurrentType, mCurrentPosition, mCurrentItem)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        view?.findViewById<SeekBar>(R.id.seekBarAlpha)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mCurrentAlpha = progress
                setTextAlpha(mCurrentAlpha)
                setData(mCurrentType, mCurrentPosition, mCurrentItem)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }



    /**
     * Returns null unless the photo, the object and a loaded emoji are all present. The photo is
     * drawn at 0,0 unscaled onto a canvas the size of the object. The tiled emoji goes on top of
     * it, and then the object.
     */
    private fun saveImageBitmapOriginEmoji(): Bitmap? {
        val bitMapOrigin = bitmapOrigin
        val bitMapObject = bitmapObject
        if (bitMapOrigin == null || bitMapObject == null || BgEmojiUtils.emoji == null) {
            return null
        }
        val width = bitMapObject.width
        val height = bitMapObject.height
        val bitmap = Bitmap.createBitmap(width, height, bitMapObject.bitmapConfig())
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(bitMapOrigin, 0f, 0f, null)
        // The save and restore pair confines drawEmoji's scale and rotation to the emoji layer, so
        // the object is drawn untransformed.
        canvas.save()
        drawEmoji(
            canvas,
            mCurrentSize,
            mCurrentRotate,
            mCurrentAlpha,
            BgEmojiUtils.emoji
        )
        canvas.restore()
        canvas.drawBitmap(bitMapObject, 0f, 0f, null)
        return bitmap
    }

    /**
     * Fills a large rectangle with the emoji repeated as a BitmapShader, scaled and rotated around
     * the photo centre. Any exception is swallowed, so a missing view leaves the saved image with
     * only the photo and the object.
     */
    private fun drawEmoji(
        canvas: Canvas,
        size: Int,
        rotate: Int,
        alpha: Int,
        emoji: Bitmap?
    ) {
        val paintSlide = Paint()
        paintSlide.isAntiAlias = true
        try {
            val s0 =
                view?.findViewById<CustomBGEmojiView>(R.id.bgEmoji)!!.widthView
            view?.findViewById<CustomBGEmojiView>(R.id.bgEmoji)!!.heightView
            // Ratio of photo width to on-screen emoji view width, which converts the preview tile
            // scale into photo pixels; for example 1080 / 360 gives 3.
            val r0 =
                bitmapOrigin!!.width.toFloat() / s0
            bitmapOrigin!!.height.toFloat()
            // w and h are read from the photo, so the pivot and the drawn rect follow the photo
            // size, not the emoji tile size.
            val w = bitmapOrigin!!.width
            val h = bitmapOrigin!!.height
            // Falls back to tiling the photo itself if no emoji is given.
            var tile = bitmapOrigin!!
            if (emoji != null) {
                tile = emoji
            }
            paintSlide.shader = BitmapShader(
                tile,
                Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT
            )
            paintSlide.isFilterBitmap = true
            paintSlide.alpha = alpha
            var r1 = 1f
            // Maps size 0..100 around 50 to a factor: size 20 gives 1 - 30/100 = 0.7 and size 80
            // gives 1.3, so with r0 = 3 the final scale at size 80 is 3.9.
            r1 = if (size < 50) {
                1 - (50 - size) / 100.0f
            } else {
                1 + (size - 50) / 100.0f
            }
            val scaled = r0 * r1
            val px = w / 2f
            val py = h / 2f
            canvas.scale(scaled, scaled, px, py)
            canvas.rotate(rotate.toFloat(), px, py)
            // The rectangle spans six times the photo size in each direction, from -2w to 4w, so
            // the tiles can still cover the photo after the canvas is shrunk or rotated about its
            // centre.
            canvas.drawRect(
                -w * 2f,
                -h * 2f,
                4f * w,
                4f * h,
                paintSlide
            )
        } catch (e: Exception) {
        }
    }

    private fun saveImage(
        viewGroupImageWithMask: ViewGroup,
        dataEditModel: DataEditModel? = null,
        type: ETypeButtonClick
    ) {   //trường hợp thêm emoji
        // Nothing happens when the merge returns null, and the fragment stays open.
        val bitMap = saveImageBitmapOriginEmoji()
        if (bitMap != null) {
            // The cast assumes the presenter's mvpView is a BGChangeMagicView and throws
            // ClassCastException otherwise; the fragment is popped only after the listener is
            // called.
            val iEmoji: IBgChangeCallback? = (BackgroundChangerPresenterV2.getInstance(requireContext()).mvpView as BGChangeMagicView).listener
            iEmoji?.onApplyEmoji(bitMap)
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    /**
     * Fits the photo to the screen width, and if the result is taller than viewDisplayImage,
     * shrinks the width to keep the aspect ratio. The work is posted so measuredHeight is known.
     */
    fun setSizeDialog() {
        if (bitmapOrigin != null) {
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels.toFloat()
            //tính toán chiều cao background. Nếu lớn hơn chiều cao layout thì scale lại
            view?.findViewById<FrameLayout>(R.id.viewDisplayImage)?.post {
                var widthCalculator = screenWidth
                var heightCalculator = view?.findViewById<FrameLayout>(R.id.viewDisplayImage)!!.measuredHeight * 1f

                // Example: screen 1080 and photo 2000x3000 give heightScaled 1620; with a 1200
                // container the width becomes 1080 * 1200 / 1620 = 800 and the height 1200. A
                // heightScaled of 800 would instead give 1080x800.
                val heightScaled = bitmapOrigin!!.height * (widthCalculator / bitmapOrigin!!.width)
                if (heightScaled > heightCalculator) {
                    widthCalculator *= heightCalculator / heightScaled
                } else {
                    heightCalculator = heightScaled
                }

                Log.d("TTT", "setSizeDialog emoji widthCalculator = $widthCalculator, heightCalculator = $heightCalculator")

                view?.findViewById<FrameLayout>(R.id.ivBgChangeDialog)!!.layoutParams.width =
                    widthCalculator.toInt()
                view?.findViewById<FrameLayout>(R.id.ivBgChangeDialog)!!.layoutParams.height =
                    heightCalculator.toInt()

                view?.findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)!!
                    .layoutParams.width = widthCalculator.toInt()
                view?.findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)!!
                    .layoutParams.height = heightCalculator.toInt()

               if (bitmapOrigin != null) {
                   view?.findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.setImageBitmap(bitmapOrigin)
               }
            }
        }
    }

    /**
     * Must be called before setData, because setData draws only once both bitmaps are stored.
     */
    fun setBitmap(bitmapOrigin: Bitmap?, bitmapObject: Bitmap?) {
        this.bitmapObject = bitmapObject
        this.bitmapOrigin = bitmapOrigin
        setSizeDialog()
        setImageBitmap()
    }
}
