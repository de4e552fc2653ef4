/*
 * Connects the photo editor activity's sticker canvas, text panel, sticker picker, crop, adjust
 * and beauty-filter panels, and body-focus view, and switches their visibility from listener
 * callbacks. Construction registers the sticker canvas listeners and builds the unlock dialog, so
 * canvas events route here at once. Three fields carry state between callbacks: the last chosen
 * sticker, an edit flag that stops touches from reopening the text panel, and an image-or-body
 * mode. The sticker panel's add-image and add-body clicks set that mode, and
 * setPathForStickerImageOrBody reads it when a picked path is passed in.
 */
package g3.editor.utils.photoeditor

import android.content.Intent
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.View
import g3.editor.R
import g3.editor.RequestCode
import g3.editor.activity.PhotoEditorActivity
import g3.editor.magic.activity.DirectPickImageActivity
import g3.editor.magic.utils.ConstantMagic
import g3.editor.magic.vip.InApp
import g3.editor.magic.vip.VipUtils
import g3.magic.module.stickerview.customview.sticker.Sticker
import g3.magic.module.stickerview.customview.sticker.TextSticker
import g3.magic.module.stickerview.customview.sticker.event.OnTouchStickerViewListener
import g3.module.cropmagic.ui.listener.ICropListenner
import g3.module.cropmagic.ui.view.CropMagicView
import g3.module.dialogmagic.unlock.DiaLogUnlockAds
import g3.module.filtermodule.appinterface.OnListenerAdjustView
import g3.module.filtermodule.ui.customview.AdjustCustomView
import g3.module.g3libfilter.ui.view.FilterBeautyView
import g3.module.libspiralmagic.appinterface.OnListenerApplySpiralFocus
import g3.module.libstickermagic.appinterface.OnAddTextToScreen
import g3.module.libstickermagic.appinterface.OnListenerAddStickerView
import g3.module.libstickermagic.appinterface.OnListenerBottomCustomText
import g3.module.libstickermagic.appinterface.OnListenerIconTool
import g3.module.libstickermagic.appinterface.OnStickerViewLayoutListener
import g3.module.libstickermagic.appinterface.OnTextFromInput
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.texton.style.MTAlignText
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

/**
 * The four lambdas belong to the caller. showToolbarSave is called with false while text is being
 * entered or edited and with true when input is applied, closed or the font view hides.
 */
class CollageBeauty(
    val activity: PhotoEditorActivity,
    private val showToolbarSave: (isShow: Boolean) -> Unit,
    private val hideAllSelect: () -> Unit,
    private val hideDetailCollage: () -> Unit,
    private val showSelectText: () -> Unit
) {
    /**
     * Defaults to 2, so a path passed in before any add-body click becomes a plain image sticker.
     * Any value other than 1 or 2 makes setPathForStickerImageOrBody do nothing.
     */
    var mTypeOfImageOrBody: Int = 2//1: is body , 2 is toImage
    /**
     * Set by onEdit and cleared on the next touch up. While it is true, dragging does not hide the
     * text panel and lifting does not reopen it.
     */
    private var isTouchEdit = false
    var diaLogUnlockAds: DiaLogUnlockAds? = null
    private val displayMetrics = DisplayMetrics()

    /**
     * Holds the sticker last passed to onChoose. onTouchUp reopens the text panel only when this
     * is a TextSticker.
     */
    private var stickers: Sticker? = null

    /**
     * The metrics are read first, then the canvas listeners are registered, then the dialog is
     * built, so diaLogUnlockAds stays null until construction finishes.
     */
    init {
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

        initStickerView()

        listenerDialogLock()
    }

    /**
     * Builds the unlock dialog with three actions: watch a video, buy video removal, or subscribe.
     * Each action refreshes the filter, text and sticker panels and then dismisses the dialog.
     */
    private fun listenerDialogLock() {
        val utils = VipUtils(activity) {}
        diaLogUnlockAds = DiaLogUnlockAds(activity, {
            InstanceConnectLibWithAds.showVideo({
                // Filter categories are refreshed only when the filter view is on screen; the text
                // and sticker panels are always refreshed.
                if (activity.findViewById<FilterBeautyView>(R.id.filterBeautyView).visibility == View.VISIBLE) {
                    activity.findViewById<FilterBeautyView>(R.id.filterBeautyView)
                        .updateItemCate()
                }
                activity.toCustomLayoutTextOn.updateItem()
                activity.mStickerLayoutCustomView.updateItemCate()
                diaLogUnlockAds?.dismiss()
            })
        }, {
            // The key callback calls unlockVideo, which checks InApp again, so the views change
            // only if the purchase has been recorded.
            utils.setKey("remove_video") {
                unlockVideo()

                diaLogUnlockAds?.dismiss()
            }
        }, {
            utils.setKey("subscription") {
                unlockVip()

                diaLogUnlockAds?.dismiss()
            }
            // showVip runs after the key callback is registered, so the callback is in place when
            // the purchase flow finishes.
            utils.showVip()
        })
    }

    /**
     * Does nothing unless InApp.isVip() is true. When it is, it passes true to the filter, text
     * and sticker views.
     */
    fun unlockVip() {
        if (InApp.isVip()) {
            activity.findViewById<FilterBeautyView>(R.id.filterBeautyView).unlockVip(InApp.isVip())
            activity.toCustomLayoutTextOn.updateBuyVip(InApp.isVip())
            activity.mStickerLayoutCustomView.updateBuyVip(InApp.isVip())
        }
    }

    /**
     * Works the same way as unlockVip, but only acts when InApp.isRemoveVideo() is true.
     */
    fun unlockVideo() {
        if (InApp.isRemoveVideo()) {
            activity.findViewById<FilterBeautyView>(R.id.filterBeautyView)
                .unlockVideo(InApp.isRemoveVideo())
            activity.toCustomLayoutTextOn.updateIsVideo(InApp.isRemoveVideo())
            activity.mStickerLayoutCustomView.updateIsVideo(InApp.isRemoveVideo())
        }
    }

    fun initStickerView() {
        activity.stickerViewMagic.setMOnListenerIconTool(object : OnListenerIconTool {
            // Records the sticker and closes both panels first. For a TextSticker it then opens
            // text customization bound to that sticker; the collage detail view is hidden for
            // every kind of sticker.
            override fun onChoose(sticker: Sticker) {
                stickers = sticker

                hideViewCustomTextAndSticker()

                if (sticker is TextSticker) {
                    activity.toCustomLayoutTextOn.setCurrentTextSticker(sticker)
                    activity.toCustomLayoutTextOn.showCustomText()
                    showSelectText()
                } else {
                    hideViewCustomTextAndSticker()
                }

                //hide giao diện nav
                hideDetailCollage()
            }

            // Hides the save toolbar, loads the sticker into the text input, and sets isTouchEdit
            // so the touch up that ends this gesture does not reopen the customization panel.
            override fun onEdit(sticker: TextSticker) {
                showToolbarSave(false)
                activity.toCustomLayoutTextOn.initViewForUpdateText(sticker)
                isTouchEdit = true
            }

            override fun onDelete(sticker: Sticker) {
                // Uses an identity check, so stickers is cleared only when the deleted object is
                // the recorded one.
                if (stickers === sticker) stickers = null
                if (sticker is TextSticker) {
                    activity.toCustomLayoutTextOn.hideCustomText()
                }
            }

        })

        activity.stickerViewMagic.setOnTouchStickerListener(object : OnTouchStickerViewListener() {
            override fun onTouchMove() {
                super.onTouchMove()
                if (!isTouchEdit) {
                    activity.toCustomLayoutTextOn.hideAllView()
                }
            }

            override fun onTouchUp() {
                super.onTouchUp()
                if (!isTouchEdit) {
                    if (stickers is TextSticker) {
                        activity.toCustomLayoutTextOn.showCustomText()
                    }
                }
                // Cleared on every touch up, whether or not the panel was reopened, so the flag
                // lasts for only one gesture.
                isTouchEdit = false
            }
        })

        activity.stickerViewMagic.setMOnStickerViewLayoutListener(object :
            OnStickerViewLayoutListener {
            // The sticker panel stays hidden and the loading overlay stays shown until
            // onFinishAddSticker reverses both.
            override fun onStartAddSticker() {
                activity.mStickerLayoutCustomView.visibility = View.GONE
                activity.visibleViewLoading(true)
            }

            override fun onFinishAddSticker() {
                activity.mStickerLayoutCustomView.visibility = View.VISIBLE
                activity.visibleViewLoading(false)
            }

            // A focus tap on a canvas sticker opens the same focus view that a body cutout uses.
            override fun onStickerClickFocus(bmOrigin: Bitmap, bmCut: Bitmap) {
                showFocusBodyView(bmOrigin, bmCut)
            }

        })
    }

    /**
     * :NOTE  pick image
     */
    fun pickImageForSticker() {
        // Both pickers send identical extras. Only the request code differs (111 here, PICK_IMAGE in
        // pickImages), so the result handler must tell them apart by code.
        val intent = Intent(activity, DirectPickImageActivity::class.java)
        intent.putExtra(
            "KEY_PICK_IMAGE",
            "PICK_A_PHOTO"
        )
        activity.startActivityForResult(
            intent,
            111
        )
    }

    fun pickImages() {
        val intent = Intent(activity, DirectPickImageActivity::class.java)
        intent.putExtra(
            "KEY_PICK_IMAGE",
            "PICK_A_PHOTO"
        )
        activity.startActivityForResult(
            intent,
            RequestCode.PICK_IMAGE
        )
    }

    /**
     * Throws if the intent has no extras. Returns null when the extras lack a "KEY_GET_IMAGE"
     * list.
     */
    fun getPathString(data: Intent): java.util.ArrayList<String>? {
        val bundle = data.extras!!
        return bundle.getStringArrayList("KEY_GET_IMAGE")
    }

    /**
     * :NOTE hình sticker
     */
    fun showSticker() {
        // Opens the sticker panel with its bottom layout hidden and builds it from the sticker
        // endpoints.
        activity.mStickerLayoutCustomView.visibility = View.VISIBLE
        activity.mStickerLayoutCustomView.visibleBottomLayout(false)
        activity.mStickerLayoutCustomView.createView(
            ConstantMagic.BASE_URL_STICKER_TEXT,
            ConstantMagic.URL_STICKER_ONLINE_TEXT
        )
    }

    fun hideInputText() {
        activity.toCustomLayoutTextOn.hideViewInput()
    }

    /**
     * Shows the text panel and chooses the quote endpoints by locale. It registers the listeners
     * again on every call, replacing any set earlier, and calls createView only after the URL and
     * font endpoints are set.
     */
    fun showTextOn() {
        activity.toCustomLayoutTextOn.visibility = View.VISIBLE
        activity.toCustomLayoutTextOn.visibleLayoutBottom(true)
        activity.toCustomLayoutTextOn.visibleLayoutTick(false)
        activity.toCustomLayoutTextOn.let {
            if (StickerAppUtils().isLocaleVn()) {
                it.setUrl(
                    ConstantMagic.VN_BASE_URL,
                    ConstantMagic.VN_URL_QUOTE_ONLINE
                )
            } else {
                it.setUrl(
                    ConstantMagic.EN_BASE_URL,
                    ConstantMagic.EN_URL_QUOTE_ONLINE
                )
            }
        }

        activity.toCustomLayoutTextOn.setMOnListenerBottomCustomText(object :
            OnListenerBottomCustomText {
            override fun onShowDialogVip() {
                // The dialog is given the text title before it is shown. The sticker lock uses its
                // own title, and the filter lock shows the dialog without one.
                diaLogUnlockAds?.creative(
                    activity.resources.getString(
                        R.string.text
                    )
                )!!.show()
            }

            override fun onClickTick() {}

            override fun onClickClose() {}
        })

        // New text stickers are added to the canvas. Edited ones replace their existing sticker
        // through updateTextSticker.
        activity.toCustomLayoutTextOn.setMOnAddTextToScreen(object : OnAddTextToScreen {
            override fun onAdd(sticker: TextSticker) {
                activity.stickerViewMagic.addSticker(sticker)
            }

            override fun onUpdate(sticker: TextSticker) {
                activity.stickerViewMagic.updateTextSticker(sticker)
            }

        })

        // The save toolbar is hidden when text entry starts and restored on apply, close or font
        // hide. onShowViewInput leaves it as it is.
        activity.toCustomLayoutTextOn.setMOnTextFromInput(object : OnTextFromInput {
            override fun onApply(
                text: String,
                lineCount: Int,
                mAlignText: MTAlignText
            ) {
                showToolbarSave(true)
            }

            override fun onClose() {
                showToolbarSave(true)
            }

            override fun onShowViewInput() {
            }

            override fun onAddText() {
                super.onAddText()
                showToolbarSave(false)
            }

            override fun onHideFont() {
                super.onHideFont()
                showToolbarSave(true)
            }
        })
        activity.toCustomLayoutTextOn.setUrlFont(
            ConstantMagic.BASE_URL_FONT,
            ConstantMagic.URL_FONT_ONLINE,
            ConstantMagic.BASE_URL_FONT_ZIP, ConstantMagic.URL_FONT_ONLINE_ZIP
        )
        activity.toCustomLayoutTextOn.createView()
    }

    /**
     * Also closes the sticker panel and calls hideAllSelect through hideRootSticker.
     */
    fun hideViewCustomTextAndSticker() {
        activity.toCustomLayoutTextOn.hideCustomText()
        activity.toCustomLayoutTextOn.hideAllView()

        /**
         * :Note hide hết sticker
         */
        hideRootSticker()
    }

    /**
     * Also turns off the canvas sticker tools.
     */
    fun hideFocusSticker() {
        hideViewCustomTextAndSticker()
        activity.stickerViewMagic.setShowStickerTools(false)
    }

    fun isShowText(): Boolean {
        return activity.toCustomLayoutTextOn.textCheckViewVisible()
    }

    /**
     * The add-image and add-body clicks both open the same picker, but each first sets
     * mTypeOfImageOrBody, which decides what the returned path becomes.
     */
    fun listenerSticker() {
        activity.mStickerLayoutCustomView.setOnListenerApply(object : OnListenerAddStickerView {
            override fun onClickClose() {
                hideRootSticker()
            }

            override fun onClickApply() {
                hideRootSticker()
            }

            override fun onChooseSticker(
                bitmap: Bitmap
            ) {
                activity.stickerViewMagic.addStickerFromBitmap(bitmap, 255)
            }

            override fun onClickAddImage() {
                mTypeOfImageOrBody = 2
                pickImageForSticker()
            }

            override fun showDialogLock() {
                diaLogUnlockAds?.creative(
                    activity.resources.getString(
                        R.string.mg_text_on_sticker
                    )
                )!!.show()

            }

            override fun onClickAddBody() {
                mTypeOfImageOrBody = 1
                pickImageForSticker()
            }

        })
    }

    /**
     * Every close path for the sticker panel ends here, so hideAllSelect runs each time.
     */
    fun hideRootSticker() {
        activity.mStickerLayoutCustomView.visibility = View.GONE
        hideAllSelect()
    }

    /**
     * Only shows the crop view and loads the bitmap. listenerCrop must be registered separately to
     * receive the result.
     */
    fun showCropView(bitmapOrigin: Bitmap) {
        activity.findViewById<CropMagicView>(R.id.viewCropImage).visibility = View.VISIBLE
        activity.findViewById<CropMagicView>(R.id.viewCropImage).let {
            it.setPathImage(bitmapOrigin)
        }
    }

    /**
     * On apply, the cropped bitmap reaches the caller before the crop, adjust and filter panels
     * are hidden. Close hides them without a result.
     */
    fun listenerCrop(applySuccess: (bitmap: Bitmap) -> Unit) {
        activity.findViewById<CropMagicView>(R.id.viewCropImage).setCropListener(object :
            ICropListenner {
            override fun onApplyCrop(bitmap: Bitmap) {
                applySuccess(bitmap)
                hideAllView()
            }

            override fun onClose() {
                hideAllView()
            }
        })
    }

    /**
     * Like showCropView, this only shows the view and loads the bitmap; the result arrives through
     * listenerAdjustMagic.
     */
    fun showAdjust(bitmapOrigin: Bitmap) {
        activity.findViewById<AdjustCustomView>(R.id.mAdjustCustomView).visibility = View.VISIBLE
        activity.findViewById<AdjustCustomView>(R.id.mAdjustCustomView).let {
            it.setBitmapOrigin(bitmapOrigin)
        }
    }

    fun listenerAdjustMagic(applySuccess: (bitmap: Bitmap) -> Unit) {
        activity.findViewById<AdjustCustomView>(R.id.mAdjustCustomView).setOnListenerAdjust(object :
            OnListenerAdjustView {
            override fun onClickCancel() {
                hideAllView()
            }

            override fun onClickApply(
                bitmap: Bitmap?
            ) {
                // A null bitmap from the view throws here, before the panels are hidden.
                applySuccess(bitmap!!)

                hideAllView()
            }
        })
    }

    /**
     * Shows the filter view and loads the bitmap along with the beauty and frame filter endpoints.
     */
    fun showBeautyFilter(bitmapOrigin: Bitmap) {
        activity.findViewById<FilterBeautyView>(R.id.filterBeautyView).visibility = View.VISIBLE
        activity.findViewById<FilterBeautyView>(R.id.filterBeautyView).let {
            it.setBitmapOrigin(
                bitmapOrigin,
                "",
                -1,
                ConstantMagic.URL_BEAUTY_FILTER,
                ConstantMagic.URL_PRAME_FILTER
            )
        }
    }

    fun listenerBeautyFilter(applySuccess: (bitmap: Bitmap) -> Unit) {
        activity.findViewById<FilterBeautyView>(R.id.filterBeautyView).setFilterBeautyListen(object :
            FilterBeautyView.FilterBeautyListener {
            override fun onCloseFilter() {
                hideAllView()
            }

            // Passes the filtered bitmap to the caller, then hides all three editing panels.
            override fun onApplyFilter(bitmap: Bitmap) {
                applySuccess(bitmap)
                hideAllView()
            }

            override fun showDialogLock() {
                diaLogUnlockAds?.show()
            }

        })
    }

    /**
     * Hides only the filter, adjust and crop views. The sticker panel, text panel and focus view
     * keep their current visibility.
     */
    fun hideAllView() {
        activity.findViewById<FilterBeautyView>(R.id.filterBeautyView).visibility = View.GONE
        activity.findViewById<AdjustCustomView>(R.id.mAdjustCustomView).visibility = View.GONE
        activity.findViewById<CropMagicView>(R.id.viewCropImage).visibility = View.GONE
    }

    /**
     * :Note Sticker
     */
    fun setPathForStickerImageOrBody(path: String) {
        // For example, after onClickAddBody sets the mode to 1, the path is cut into a body and
        // sent to the focus view. With mode 2 it is added directly as an image sticker.
        when (mTypeOfImageOrBody) {
            2 -> {
                activity.stickerViewMagic.addStickerFromPath(path)
            }
            1 -> {
                activity.let {
                    activity.stickerViewMagic.cutBodyFromPath(path) { bmOrigin: Bitmap, bmBody: Bitmap ->
                        showFocusBodyView(bmOrigin, bmBody)
                    }
                }
            }
        }
    }

    /**
     * Clears the loading overlay, then sets the title, bitmaps and a new listener before making
     * the view visible. Each call replaces the listener, so apply always uses the bmOrigin passed
     * in this call.
     */
    fun showFocusBodyView(bmOrigin: Bitmap, bmBody: Bitmap) {
        activity.visibleViewLoading(false)

        activity.mCollageFocusBodyAndSkyView.setTitle(R.string.mg_text_on_focus)

        activity.mCollageFocusBodyAndSkyView.setBitmapOrigin(
            bmOrigin,
            bmBody,
        )

        activity.mCollageFocusBodyAndSkyView.setListener(object : OnListenerApplySpiralFocus {
            // Cancel brings back the sticker panel that was hidden when the sticker was added.
            // Apply does not bring it back.
            override fun onClickCancel() {
                activity.mStickerLayoutCustomView.visibility = View.VISIBLE

                activity.mCollageFocusBodyAndSkyView.visibility = View.GONE
            }

            override fun onClickApply(bitmap: Bitmap?, keyFocus: String) {
                activity.mCollageFocusBodyAndSkyView.visibility = View.GONE

                // The new sticker is built from the original bitmap and the bitmap the focus view
                // returns.
                activity.stickerViewMagic.addStickerBodyFromFocus(bmOrigin, bitmap)
            }

        })

        activity.mCollageFocusBodyAndSkyView.visibility = View.VISIBLE
    }
}
