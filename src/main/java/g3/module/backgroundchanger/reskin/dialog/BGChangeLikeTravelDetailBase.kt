/*
 * Loads a background image by URL with Glide, shows it in a sticker-based editor view, and can
 * layer a person bitmap from the presenter on top of it. The user picks one of seven adjustment
 * tabs: blur, plus six PorterDuff blend modes. One SeekBar sets the strength for whichever tab is
 * active. Tab state lives in pos and mSelect, which the click handlers and checkTab both set; the
 * seek-bar listener uses pos to send progress either to the blur setting or to the focused
 * sticker's value for that mode. Saving passes the rendered bitmap to the presenter's view
 * listener and pops this fragment off the back stack.
 */
package g3.module.backgroundchanger.reskin.dialog

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import g3.dustscratchfilter.utils.UtilsView
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.travel.appinterface.OnCustomClickListener
import g3.module.backgroundchanger.reskin.travel.stickerview.StickerViewBGChange
import g3.module.backgroundchanger.reskin.travel.utils.TravelUtilsLibAnimKotlin
import kotlinx.android.synthetic.main.activity_bgchange_bg_detail.*

abstract class BGChangeLikeTravelDetailBase : Fragment() {

    private val TAG = "BGChangeLikeTravelDetail"
    // Holds the last seek-bar value; it is written on every change and again when tracking stops.
    private var mProgressBrightness = 60
    // Kept separately so the blur tab can put the seek bar back to its own value, while the blend
    // tabs read their value back from the focused sticker.
    private var mProgressBlur = 0
    // Number of the highlighted tab (1 is blur, 2 to 7 are overlay, multiply, lighten, screen,
    // darken and add). isSelect compares against it, so tapping the current tab again does
    // nothing; it starts at 1 to match the blur tab highlighted in initView.
    private var mSelect: Int = 1
    // Tab number that doOnSeekbarChange routes progress by. Every tab switch sets it before
    // touching the seek bar, so the resulting change event reaches the new mode.
    var pos: Int = 1
    // The seven tab views, filled once by setArrayFilter; isSelectAction resets all of them to the
    // normal style before styling the chosen one.
    private val mArrayFilter = ArrayList<TextView>()
    private var mHeightScreen: Int = 0
    private var mWidthScreen: Int = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_bgchange_bg_detail, container, false)
    }

    // The editor callback is registered and the tab list is filled before initView starts the
    // image load and highlights the blur tab.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listenerImageManager()
        setArrayFilter()
        initView()
    }
    companion object {
        const val REQUEST_CODE_PICK_IMAGE_BG = 1097

        /**
         * Kept in the companion, so it is shared by every instance; checkPerson overwrites it from
         * the presenter on each load.
         */
        var bitmapPerson: Bitmap? = null
    }
    // The seek bar is zeroed before its listener is attached at onSeekBarListener, so the reset
    // does not push a value into the editor.
    private fun initView() {
        uiEditSeekBar.progress = 0
        setValueText(mProgressBlur)
        getBitMapFromUrl()
        uiEditImageManager.setTypeBlur()
        onSeekBarListener()
        onClickAction()
        onClickView()
        isSelectAction(uiEditBlur)
    }

    // A null bitmap does nothing and leaves the loading overlay shown. The 1 ms post lets the
    // container finish layout, so its width and height are measured before the editor is sized.
    // The ratio is width over height: a 1200x800 image gives 1.5. The person bitmap is added only
    // after the background is set.
    private fun getSizeView(bitmap: Bitmap?) {
        if (null != bitmap) {
            uiEditRelativeEditImage.postDelayed({
                uiEditRelativeEditImage.invalidate()
                var widthEditImage = uiEditRelativeEditImage.width
                var heightEditImage = uiEditRelativeEditImage.height
                uiEditImageManager.setSizeView(widthEditImage, heightEditImage)
                uiEditImageManager.setBitmap(bitmap) {}
                uiEditImageManager.setRatio(bitmap.width.toFloat() / bitmap.height)
                checkPerson()
                hideLoading()
            }, 1)
        }

    }

    private fun listenerImageManager() {
        uiEditImageManager.setCallbackImageManager(object : StickerViewBGChange.ImageListener {
            // The editor reports its new size here. The layout params are set at once, but the
            // relayout and the hiding of the overlay wait 50 ms on a main-thread Handler.
            override fun getHeight(mHeightNew: Int, widthBitmap: Int) {
                uiEditImageManager.layoutParams.height = mHeightNew
                uiEditImageManager.layoutParams.width = widthBitmap
                val handler = Handler()
                handler.postDelayed({
                    hideLoading()
                    uiEditImageManager.requestLayout()
                }, 50)
            }

            override fun checkSizeSticker() {

            }

            // When a sticker is selected inside the editor, the tab bar follows that sticker's
            // mode through checkTab.
            override fun isSelectStickerView(checkMode: Int) {
                checkTab(checkMode)
            }
        })
    }

    protected fun hideLoading() {
        rlProgressLoadingBgChangeReskin.visibility = View.GONE
    }

    protected fun showLoading() {
        rlProgressLoadingBgChangeReskin.visibility = View.VISIBLE
    }

    // All six blend-mode tabs follow the same pattern: a scale animation, a guard for an
    // already-selected tab, then set pos, highlight the tab, tell the editor the mode with
    // setCallBackAction, and load the focused sticker's stored value for that mode into the seek
    // bar. With no focused sticker the progress is null and the seek bar keeps its previous value.
    private fun onClickAction() {

        //Blur
       uiEditBlur.setOnClickListener {
            UtilsView.scale(uiEditBlur)
            if (!isSelect(1)) {
                pos = 1
                isSelectAction(uiEditBlur)
                // pos is already 1, so the change event this may fire is routed to the blur branch
                // and writes the same value back.
                uiEditSeekBar.progress = mProgressBlur
                mSelect = 1
                uiEditImageManager.setTypeBlur()
            }
        }

        uiEditOverLay.setOnClickListener {
            UtilsView.scale(uiEditOverLay)
            if (!isSelect(2)) {
                pos = 2
                isSelectAction(uiEditOverLay)
                uiEditImageManager.setCallBackAction(2)
                val progress = uiEditImageManager.currentStickerFocus?.getProgressByMode(
                    PorterDuff.Mode.OVERLAY
                )
                progress?.let { it1 -> checkSeekBarProgress(it1) }
                mSelect = 2
            }
        }
        uiEditMultiple.setOnClickListener {
            UtilsView.scale(uiEditMultiple)
            if (!isSelect(3)) {
                pos = 3
                isSelectAction(uiEditMultiple)
                uiEditImageManager.setCallBackAction(3)
                val progress = uiEditImageManager.currentStickerFocus?.getProgressByMode(
                    PorterDuff.Mode.MULTIPLY
                )
                progress?.let { it1 -> checkSeekBarProgress(it1) }
                mSelect = 3
            }
        }

        uiEditLighten.setOnClickListener {
            UtilsView.scale(uiEditLighten)
            if (!isSelect(4)) {
                pos = 4
                isSelectAction(uiEditLighten)
                uiEditImageManager.setCallBackAction(4)
                val progress = uiEditImageManager.currentStickerFocus?.getProgressByMode(
                    PorterDuff.Mode.LIGHTEN
                )
                progress?.let { it1 -> checkSeekBarProgress(it1) }
                mSelect = 4
            }
        }

        uiEditScreen.setOnClickListener {
            UtilsView.scale(uiEditScreen)
            if (!isSelect(5)) {
                pos = 5
                isSelectAction(uiEditScreen)
                uiEditImageManager.setCallBackAction(5)
                val progress = uiEditImageManager.currentStickerFocus?.getProgressByMode(
                    PorterDuff.Mode.SCREEN
                )
                progress?.let { it1 -> checkSeekBarProgress(it1) }
                mSelect = 5
            }
        }

        uiEditDarken.setOnClickListener {
            UtilsView.scale(uiEditDarken)
            if (!isSelect(6)) {
                pos = 6
                isSelectAction(uiEditDarken)
                uiEditImageManager.setCallBackAction(6)
                val progress = uiEditImageManager.currentStickerFocus?.getProgressByMode(
                    PorterDuff.Mode.DARKEN
                )
                progress?.let { it1 -> checkSeekBarProgress(it1) }
                mSelect = 6
            }
        }

        //Add
       uiEditAdd.setOnClickListener {
            UtilsView.scale(uiEditAdd)
            if (!isSelect(7)) {
                pos = 7
                isSelectAction(uiEditAdd)
                uiEditImageManager.setCallBackAction(7)
                val progress = uiEditImageManager.currentStickerFocus?.getProgressByMode(
                    PorterDuff.Mode.ADD
                )
                progress?.let { it1 -> checkSeekBarProgress(it1) }
                mSelect = 7
            }

        }


    }

    private fun onSeekBarListener() {
        uiEditSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Log.d(TAG, "Progress = " + progress + " pos = " + pos)
                doOnSeekbarChange(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Records the value the user settled on and mirrors it into secondaryProgress.
                mProgressBrightness = seekBar!!.progress
                seekBar.secondaryProgress = seekBar.progress
            }
        })
    }

    // Works like the tab click handlers but is driven by the editor and has no already-selected
    // guard. Values outside 2 to 7, including 1, match no branch and change nothing, so selecting
    // a sticker never switches to blur.
    private fun checkTab(checkMode: Int) {
        when (checkMode) {

            2 -> {
                pos = 2
                isSelectAction(uiEditOverLay)
                uiEditImageManager.setCallBackAction(2)
                mSelect = 2
                uiEditSeekBar.progress =
                    uiEditImageManager.currentStickerFocus?.getProgressByMode(
                        PorterDuff.Mode.OVERLAY
                    )!!
            }
            3 -> {
                pos = 3
                isSelectAction(uiEditMultiple)
                uiEditImageManager.setCallBackAction(3)
                mSelect = 3
                uiEditSeekBar.progress =
                    uiEditImageManager.currentStickerFocus?.getProgressByMode(
                        PorterDuff.Mode.MULTIPLY
                    )!!
            }
            4 -> {
                pos = 4
                isSelectAction(uiEditLighten)
                uiEditImageManager.setCallBackAction(4)
                mSelect = 4
                uiEditSeekBar.progress =
                    uiEditImageManager.currentStickerFocus?.getProgressByMode(
                        PorterDuff.Mode.LIGHTEN
                    )!!
            }
            5 -> {
                pos = 5
                isSelectAction(uiEditScreen)
                uiEditImageManager.setCallBackAction(5)
                mSelect = 5
                uiEditSeekBar.progress =
                    uiEditImageManager.currentStickerFocus?.getProgressByMode(
                        PorterDuff.Mode.SCREEN
                    )!!
            }
            6 -> {
                pos = 6
                isSelectAction(uiEditDarken)
                uiEditImageManager.setCallBackAction(6)
                mSelect = 6
                uiEditSeekBar.progress =
                    uiEditImageManager.currentStickerFocus?.getProgressByMode(
                        PorterDuff.Mode.DARKEN
                    )!!
            }
            7 -> {
                pos = 7
                isSelectAction(uiEditAdd)
                uiEditImageManager.setCallBackAction(7)
                mSelect = 7
                uiEditSeekBar.progress =
                    uiEditImageManager.currentStickerFocus?.getProgressByMode(
                        PorterDuff.Mode.ADD
                    )!!
            }

        }
    }

    // Public entry for placing a person bitmap in the editor; it also ends the loading state.
    fun setBitmapPeople(bitmap: Bitmap) {
        getImageJpgToBitmap(bitmap)
        hideLoading()
    }

    // Uses custom touch listeners with a scale animation. The add-person action runs only after
    // the storage permission check.
    private fun onClickView() {
        TravelUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            uiEditAddPeople,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    setupPermissions { addPeopleClick() }
                }
            })

        TravelUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            uiEditBack,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                  closeScreen()
                }
            })

        TravelUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            uiEditSave,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    saveClick()
                }
            })
    }

    abstract fun addPeopleClick()

    // Pops the top entry of the activity's fragment back stack.
    private fun closeScreen() {
        requireActivity().supportFragmentManager.popBackStack()
    }

    // If rendering returns null, nothing is sent but the screen still closes. The presenter's view
    // is cast to BGChangeMagicView, and a null listener skips the callback.
    private fun saveClick() {
        val bitmap = uiEditImageManager.saveBitmapBgChange()
        if(bitmap!=null){
            (BackgroundChangerPresenterV2.getInstance(requireContext()).mvpView as BGChangeMagicView).listener?.onApplyBGChange(bitmap)
        }
        closeScreen()
    }

    private fun checkSeekBarProgress(progress: Int) {
        uiEditSeekBar.progress = progress
    }

    // The URL comes from the KEY_IMAGE_SELECT argument. Glide.with(this) ties the request to this
    // fragment's lifecycle. No failure callback is overridden, so a failed load never reaches
    // getSizeView and the overlay stays visible.
    private fun getBitMapFromUrl() {
        val imageUrl = requireArguments().getString("KEY_IMAGE_SELECT", "")
        Log.d("LOCVP_BITMAP", "bm=${imageUrl}")
        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    Log.d("LOCVP_BITMAP", "getBitMapFromUrl")
                    getSizeView(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    // The person is added only when the KEY_HAVE_PERSON argument is true and the presenter holds a
    // bitmap.
    private fun checkPerson() {
        bitmapPerson = BackgroundChangerPresenterV2.getInstance(requireContext()).bitmapObject
        if (requireArguments().getBoolean("KEY_HAVE_PERSON", false) && bitmapPerson != null) {
            uiEditImageManager.setBitmapPeople(bitmapPerson!!)
        }
    }

    abstract fun continueEditing(bitmap: Bitmap)
    abstract fun saveAndShare(bitmap: Bitmap)

    private fun getImageJpgToBitmap(bitmap: Bitmap) {
        uiEditImageManager.setBitmapPeople(bitmap)
    }

    fun setValueText(value: Int) {
        tvAdjustValue.text = value.toString()
    }

    // The blur branch returns early, so setValueProcessAndText runs once with true. Other tabs
    // first store the value on the focused sticker, which does nothing when no sticker is focused,
    // and then call it with false. Example: with pos 3 and progress 40, the sticker's MULTIPLY
    // value becomes 40, the label shows "40", and the editor gets setProgress("40", false).
    private fun doOnSeekbarChange(progress: Int) {
        mProgressBrightness = progress
        when (pos) {
            1 -> {
                mProgressBlur = progress
                setValueProcessAndText(progress, true)
                return
            }
            2 -> uiEditImageManager.currentStickerFocus?.setProgressValue(
                progress,
                PorterDuff.Mode.OVERLAY
            )
            3 -> uiEditImageManager.currentStickerFocus?.setProgressValue(
                progress,
                PorterDuff.Mode.MULTIPLY
            )
            4 -> uiEditImageManager.currentStickerFocus?.setProgressValue(
                progress,
                PorterDuff.Mode.LIGHTEN
            )
            5 -> uiEditImageManager.currentStickerFocus?.setProgressValue(
                progress,
                PorterDuff.Mode.SCREEN
            )
            6 -> uiEditImageManager.currentStickerFocus?.setProgressValue(
                progress,
                PorterDuff.Mode.DARKEN
            )
            7 -> uiEditImageManager.currentStickerFocus?.setProgressValue(
                progress,
                PorterDuff.Mode.ADD
            )
        }
        setValueProcessAndText(progress, false)
    }

    // Updates the label and passes the progress to the editor as a string; the flag tells the
    // editor whether the value is blur or a blend value.
    private fun setValueProcessAndText(progress: Int, isBlurSelected: Boolean) {
        Log.d("TTT", "progress = $progress")
        setValueText(progress)
        uiEditImageManager.setProgress(progress.toString(), isBlurSelected)
    }

    private fun isSelect(tab: Int): Boolean {
        return tab == mSelect
    }


    // The action is stored in doThis before the check, so onRequestPermissionsResult can run it
    // later. The request is made only when both read and write are denied; if either one is
    // granted, the action runs at once. Request code 101 is matched in onRequestPermissionsResult.
    private fun setupPermissions(doSomething:()->Unit) {
        val writePermission = ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val readPermission = ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        doThis = doSomething
        if (writePermission != PackageManager.PERMISSION_GRANTED &&
            readPermission != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                101
            )
        } else {
            doThis()
        }
    }

    // Only the first result is checked, and it belongs to the write permission. If it is denied,
    // the pending action is dropped without notice.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted, run the pending action
                doThis()
            }
        }
    }

    // Set by setupPermissions before any request with code 101 is made, so the result handler
    // finds it initialized.
    lateinit var doThis:()->Unit
    // The order here does not follow the tab numbers; the list is used only to reset styles, so
    // order does not matter.
    private fun setArrayFilter() {
        mArrayFilter.add(uiEditBlur)
        mArrayFilter.add(uiEditScreen)
        mArrayFilter.add(uiEditOverLay)
        mArrayFilter.add(uiEditLighten)
        mArrayFilter.add(uiEditAdd)
        mArrayFilter.add(uiEditMultiple)
        mArrayFilter.add(uiEditDarken)
    }

    // Resets every tab to the normal background and text color, then gives the chosen view the
    // selected background and white text.
    private fun isSelectAction(textViewAction: TextView) {
        val size = mArrayFilter.size;
        if (size > 0) {
            for (i in 0 until size) {
                mArrayFilter[i].background =
                    resources.getDrawable(R.drawable.button_background_color_normal)
                mArrayFilter[i].setTextColor(resources.getColor(R.color.c_8893CB))
            }
        }
        textViewAction.background = resources.getDrawable(R.drawable.button_background_color_selected)
        textViewAction.setTextColor(resources.getColor(R.color.white))

    }


}
