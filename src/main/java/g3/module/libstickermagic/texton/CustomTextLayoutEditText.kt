/*
 * Runs a bottom panel that edits the style of one selected text sticker, with a template list and
 * a style tab holding sub-panels for alignment and typeface flags, stroke and shadow, size, text
 * color, background box and font. createView wires the listeners and adapters once, and on each
 * call it loads the given MTTextData into the controls. Later edits change that same MTTextData
 * object in place and hand it to mOnUpdateCustomStyle. Close, apply and VIP events go to
 * mOnListenerBottomCustomText. Both listener fields must be set by the host before edits can reach
 * the canvas, and the template list is built only when AdsTemplate delivers its list.
 */
package g3.module.libstickermagic.texton

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.orhanobut.hawk.Hawk

import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.module.libstickermagic.R
import g3.module.libstickermagic.adapter.texton.ColorAdapter
import g3.module.libstickermagic.adapter.texton.FontAdapter
import g3.module.libstickermagic.adapter.texton.StyleTextViewAdapter
import g3.module.libstickermagic.appinterface.OnListenerBottomCustomText
import g3.module.libstickermagic.appinterface.OnUpdateCustomStyle
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.apputils.StickerConstant
import g3.module.libstickermagic.entities.AdsTextTemplate
import g3.module.libstickermagic.retrofit.remote.AdsTemplate
import g3.module.libstickermagic.texton.ColorSeekBar.OnColorChangeListener
import g3.module.libstickermagic.texton.style.MTAlignText
import g3.module.libstickermagic.texton.style.MTGradientManager
import g3.module.libstickermagic.texton.style.MTManagerStyles
import g3.module.libstickermagic.texton.style.MTStyles
import g3.module.libstickermagic.texton.style.MTTextData
import g3.module.libstickermagic.texton.style.MTTextFont

import java.io.File
import java.util.Random

import net.margaritov.preference.colorpicker.ColorPickerDialog

class CustomTextLayoutEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * The semibold face marks the active top tab and the regular face marks the inactive one. Both
     * stay null until initRoot loads them, and createView calls initRoot before its first
     * setChooseTemplate.
     */
    private var faceSemiBold: Typeface? = null
    private var faceSemiRegular: Typeface? = null
    /**
     * Set by the first createView call, so later calls skip wiring listeners and adapters again
     * and only show the root view.
     */
    var mIsViewCreated = false
    /**
     * The text being edited, shared with the host by reference: handlers change its fields and
     * then pass the same object to the callbacks. It is null before any non-null data arrives and
     * after resetMTTextData, and most controls then do nothing or show a toast.
     */
    private var mMTTextData: MTTextData? = null
    /**
     * Holds the last MTStyles passed to either callback of the template adapter.
     */
    private var nameFolderAds: MTStyles? = null
    /**
     * Tracks which top tab is shown. MODE_STYLE can be entered only while mMTTextData is non-null.
     */
    var mStateOfCursor = MODE_TEMPLATE
    /**
     * Receives every style change. Each call is guarded by a null check, so while it is unset,
     * edits change mMTTextData but nothing is redrawn.
     */
    var mOnUpdateCustomStyle: OnUpdateCustomStyle? = null
    /**
     * After initTemplate runs, positions 0 and 1 hold MTStyles(true) placeholders for the clear
     * and random actions, and the styles from MTManagerStyles start at position 2.
     */
    var mListStyle = arrayListOf<MTStyles>()
    /**
     * Mirrors mMTTextData.alignText, and setAlign reads it to decide which icon to highlight.
     */
    var mAlignText = MTAlignText.LEFT
    /**
     * Receives the close, apply and VIP-dialog events from this panel.
     */
    var mOnListenerBottomCustomText: OnListenerBottomCustomText? = null
    var mMTTabFontAdapter: FontAdapter? = null
    /**
     * Chooses where a ColorPickerDialog result goes. The dialog callback reads it when the user
     * picks a color, so it must be set before pickColor is called.
     */
    var mPickColor = PICK_COLOR_STROKE
    /**
     * Used as the starting color of the main color picker. changeColor stores it here and reports
     * it through onChangeTextColor, but does not write it into mMTTextData.
     */
    private var mCurrentTextColor = Color.WHITE
    /**
     * The background box color last chosen or loaded. The border adapter also writes it into
     * mMTTextData.colorBackground.
     */
    private var mCurrentBorderColor = Color.WHITE
    /**
     * These four flags mirror the typeface options of mMTTextData. The apply methods copy them
     * into the data, and loadStyleTextData reloads them from it.
     */
    var isBold = false
    var isItalic = false
    var isUnderline = false
    var isStrike = false
    var mColorAdapter: ColorAdapter? = null
    var mBorderColorAdapter: ColorAdapter? = null
    var mStyleTextViewAdapter: StyleTextViewAdapter? = null
    /**
     * The four URL fields are stored by the first createView call and passed unchanged to
     * CustomTextLayoutFont when the online font list opens.
     */
    var BASE_URL_FONT = ""
    var URL_FONT_ONLINE = ""
    var BASE_URL_FONT_ZIP = ""
    var URL_FONT_ONLINE_ZIP = ""
    /**
     * This list is shared with FontAdapter by reference. addFont refills it in place and then
     * notifies, so the adapter sees the new items without getting a new list. Entry 0 is
     * MTTextFont(null).
     */
    var mListFont = ArrayList<MTTextFont>()
    /**
     * Both folder names are relative to context.filesDir and are passed to the font browser as
     * well. allFontDownload scans the unzip folder.
     */
    val INTERNAL_FONT_FOLDER_ZIP = "/INTERNAL_FONT_FOLDER_ZIP/"
    val INTERNAL_FONT_FOLDER_UNZIP = "/INTERNAL_FONT_FOLDER_UNZIP/"
    /**
     * Template position sent by the VIP callback, reset to -1 in init.
     */
    private var positionAds = -1
    /**
     * Changes the alpha of the root layout only; its visibility stays as it is.
     */
    fun setAlphaBg(alpha: Float) {
        findViewById<RelativeLayout>(R.id.toCustomTextLayoutRoot).alpha = alpha
    }

    /**
     * The first call stores the URLs and wires each sub-panel in a fixed order. The color, border
     * and font adapters therefore exist before setTextData pushes colors into them. Every call
     * then loads textData, returns to the template tab and preselects the style-setting sub-panel,
     * so the panel reopens in a known state.
     */
    fun createView(textData: MTTextData?, baseUrl: String, endUrl: String, baseUrlZip: String, endUrlZip: String, onClickAddText: () -> Unit) {
        if (!mIsViewCreated) {
            mIsViewCreated = true
            this.BASE_URL_FONT = baseUrl
            this.URL_FONT_ONLINE = endUrl
            this.BASE_URL_FONT_ZIP = baseUrlZip
            this.URL_FONT_ONLINE_ZIP = endUrlZip
            showCustomTextLayoutRootView()
            // Empty click listeners make these containers clickable, so taps on blank parts are
            // consumed and do not reach the views underneath.
            findViewById<LinearLayout>(R.id.llViewBottom).setOnClickListener {}
            findViewById<LinearLayout>(R.id.toCustomTextLayoutBottom).setOnClickListener {}
            val btnClose = findViewById<RelativeLayout>(R.id.toCustomTextBtnClose)
            initRoot(onClickAddText)
            initCustomStyle()
            initStyleSetting()
            initSize()
            loadAdsText()
            initColor()
            initBorder()
            initFont()
        } else {
            // On later calls the listeners already exist, so only the root is shown again and the
            // ad-unlock state is checked again.
            recallEditTextViewWhenInitSuccess()
        }
        // A null textData is ignored by setTextData, so the text loaded earlier stays in place.
        setTextData(textData)
        setChooseTemplate()
        val imgTemplate = findViewById<TextView>(R.id.toStyleTvStyleSetting)
        val textTemplate = findViewById<LinearLayout>(R.id.toStyleLayoutStyleSettingControl)
        // Passing the style-setting label and panel hides the other four sub-panels. The next line
        // sets the selected icon, because changeStateBottomCustomStyle resets all the icons.
        changeStateBottomCustomStyle(imgTemplate, textTemplate)
        val icTemplate = findViewById<ImageView>(R.id.toStyleImgStyleSetting)
        icTemplate.setImageResource(R.drawable.mg_text_on_ic_style_selected)
    }

    fun recallEditTextViewWhenInitSuccess() {
        showCustomTextLayoutRootView()
    }

    /**
     * Every show path goes through here, so the template list is redrawn if the ad-unlock check
     * passes each time the panel appears.
     */
    private fun showCustomTextLayoutRootView() {
        findViewById<RelativeLayout>(R.id.toCustomTextLayoutRoot).visibility = VISIBLE
        checkTimeAds()
    }

    /**
     * Passes this panel's category key to TimeAdsManage.saveCateWithTime, then asks the template
     * adapter to refresh. The adapter refresh is skipped while the template list is not built yet.
     */
    fun updateItemCate() {
        Log.d("LOC_VP_UPDATE", "sssssss")
        TimeAdsManage.getInstance().saveCateWithTime(getNameItemCate())
        if (mStyleTextViewAdapter != null) {
            mStyleTextViewAdapter!!.updateItemCate()
        }
    }

    /**
     * Redraws the template list when TimeAdsManage.checkShowUnlockAds is true for this category.
     * Before loadAdsText's callback has built the adapter, nothing happens.
     */
    private fun checkTimeAds() {
        if (TimeAdsManage.getInstance().checkShowUnlockAds(getNameItemCate())) {
            if (mStyleTextViewAdapter != null) {
                mStyleTextViewAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * The save and check calls both use this key, StickerConstant.folderCacheText, so they refer
     * to the same entry.
     */
    private fun getNameItemCate(): String {
        return StickerConstant.folderCacheText
    }

    /**
     * Drops the edited text and moves the template highlight to position 0. The controls keep
     * showing the old values until the next setTextData.
     */
    fun resetMTTextData() {
        mMTTextData = null
        if (mStyleTextViewAdapter != null) mStyleTextViewAdapter!!.setPositionSelected(0)
    }

    fun checkViewVisible(): Boolean {
        return findViewById<RelativeLayout>(R.id.toCustomTextLayoutRoot).visibility == VISIBLE
    }

    /**
     * Reports the visibility of the font browser itself, not of the font sub-panel inside this
     * view.
     */
    fun checkFontVisible(): Boolean {
        return findViewById<CustomTextLayoutFont>(R.id.toCustomTextLayoutFont).checkViewVisible()
    }

    /**
     * Hides the font browser and then tells the host through onHideFont.
     */
    fun hideViewFont() {
        findViewById<CustomTextLayoutFont>(R.id.toCustomTextLayoutFont).hideViewFont()
        if (mOnUpdateCustomStyle != null) {
            mOnUpdateCustomStyle!!.onHideFont()
        }
    }

    /**
     * Hides the root without any callback. The close and apply buttons call this and then notify
     * the host themselves.
     */
    fun hideViewCustomText() {
        findViewById<RelativeLayout>(R.id.toCustomTextLayoutRoot).visibility = GONE
    }

    /**
     * Shows or hides the bottom container that holds the tabs.
     */
    fun visibleLayoutBottom(visible: Boolean) {
        if (visible) {
            findViewById<LinearLayout>(R.id.toCustomTextLayoutBottom).visibility = VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.toCustomTextLayoutBottom).visibility = GONE
        }
    }

    /**
     * Shows or hides the close and apply buttons together.
     */
    fun visibleLayoutTick(visible: Boolean) {
        if (visible) {
            findViewById<RelativeLayout>(R.id.toCustomTextBtnClose).visibility = VISIBLE
            findViewById<RelativeLayout>(R.id.toCustomTextBtnApply).visibility = VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.toCustomTextBtnClose).visibility = GONE
            findViewById<RelativeLayout>(R.id.toCustomTextBtnApply).visibility = GONE
        }
    }

    /**
     * A non-null argument replaces mMTTextData and reloads the controls. The clear, random and
     * template actions pass the current object back in only to refresh the controls.
     */
    private fun setTextData(mtTextData: MTTextData?) {
        if (mtTextData != null) {
            mMTTextData = mtTextData
            loadStyleTextData()
        }
    }

    /**
     * Copies each field into its control. Seek bar progress set from code reaches
     * onProgressChanged with fromUser false, so the edit handlers neither write back nor notify.
     * setAlign, however, does call onUpdateTextAlign during every reload.
     */
    private fun loadStyleTextData() {
        if (mMTTextData != null) {
            mAlignText = mMTTextData!!.alignText
            setAlign()
            isBold = mMTTextData!!.isStyleTypeFaceBold
            isItalic = mMTTextData!!.isStyleTypeFaceItalic
            isUnderline = mMTTextData!!.isStyleTypeFaceUnderline
            isStrike = mMTTextData!!.isStyleTypeFaceStriker
            setBGBold(isBold)
            setBGItalic(isItalic)
            setBGUnder(isUnderline)
            setBGStrike(isStrike)
            findViewById<TextView>(R.id.toStyleSettingTvStroke).text = mMTTextData!!.strokeWidth.toString()
            findViewById<SeekBar>(R.id.toStyleSettingSeekBarStroke).progress = mMTTextData!!.strokeWidth
            findViewById<TextView>(R.id.toStyleSettingTvShadow).text = mMTTextData!!.shadowDxDy.toString()
            findViewById<SeekBar>(R.id.toStyleSettingSeekBarShadow).progress = mMTTextData!!.shadowDxDy
            setColorForView(findViewById(R.id.toStyleSettingViewColorStroke), mMTTextData!!.strokeColor)
            setColorForView(findViewById(R.id.toStyleSettingViewColorShadow), mMTTextData!!.shadowColor)
            findViewById<TextView>(R.id.toStyleSizeTv).text = mMTTextData!!.size.toString()
            // The size seek bar is offset by MIN_TEXT_SIZE: a size of 24 gives progress 14, inside
            // initSize's range of 0 to 190.
            findViewById<SeekBar>(R.id.toStyleSizeSeekBar).progress = mMTTextData!!.size - MIN_TEXT_SIZE
            mCurrentTextColor = mMTTextData!!.textColor
            // Both color adapters are created by the first createView call before setTextData
            // runs. The null checks cover a call made before that.
            if (mColorAdapter != null) {
                mColorAdapter!!.setCurrentColor(mCurrentTextColor)
            }
            mCurrentBorderColor = mMTTextData!!.colorBackground
            if (mBorderColorAdapter != null) {
                mBorderColorAdapter!!.setCurrentColor(mCurrentBorderColor)
            }
            findViewById<SeekBar>(R.id.toStyleBorderSeekBarOpacity).progress = mMTTextData!!.backgroundAlpha
            findViewById<SeekBar>(R.id.toStyleBorderSeekBarBorder).progress = mMTTextData!!.backgroundRadiusCorner
            // The maxima are set to the screen size before the progress, because SeekBar clamps
            // progress to its current max. With a small max, a stored width of 900 would otherwise
            // show as that max.
            findViewById<SeekBar>(R.id.toStyleBorderSeekBarWidth).max = StickerAppUtils().displayMetrics.widthPixels
            findViewById<SeekBar>(R.id.toStyleBorderSeekBarHeight).max = StickerAppUtils().displayMetrics.heightPixels
            findViewById<SeekBar>(R.id.toStyleBorderSeekBarWidth).progress = mMTTextData!!.backgroundWidth
            findViewById<SeekBar>(R.id.toStyleBorderSeekBarHeight).progress = mMTTextData!!.backgroundHeight
            if (mMTTabFontAdapter != null) {
                mMTTabFontAdapter!!.notifyItemNone()
            }
        }
    }

    /**
     * Shows the color as a filled rounded rectangle that uses the mtstickertext_radius_item
     * dimension. A null view is skipped.
     */
    private fun setColorForView(view: RoundedImageView?, color: Int) {
        val gd = GradientDrawable()
        gd.setColor(color) // background
        gd.cornerRadius = context.resources.getDimension(R.dimen.mtstickertext_radius_item)
        view?.setImageDrawable(gd)
    }

    /**
     * Loads the two tab typefaces and wires the top tabs, the add-text button, and the close and
     * apply buttons.
     */
    private fun initRoot(onClickAddText: () -> Unit) {
        faceSemiBold = ResourcesCompat.getFont(context, R.font.segoe_ui_semibold)
        faceSemiRegular = ResourcesCompat.getFont(context, R.font.segoe_ui_regular)
        // Tapping the template tab when it is already active does nothing.
        findViewById<TextView>(R.id.toCustomTextTvTemplate).setOnClickListener { if (mStateOfCursor != MODE_TEMPLATE) setChooseTemplate() }
        // The style tab opens only while some text is selected; otherwise it shows the error toast
        // and stays on templates.
        findViewById<TextView>(R.id.toCustomTextTvStyle).setOnClickListener {
            if (mStateOfCursor != MODE_STYLE) {
                if (mMTTextData != null) {
                    mStateOfCursor = MODE_STYLE
                    findViewById<TextView>(R.id.toCustomTextTvTemplate).setTextColor(context.resources.getColor(R.color.mg_to_color_8893CB))
                    findViewById<TextView>(R.id.toCustomTextTvTemplate).typeface = faceSemiRegular
                    findViewById<TextView>(R.id.toCustomTextTvStyle).setTextColor(context.resources.getColor(R.color.mg_to_color_8167FD))
                    findViewById<TextView>(R.id.toCustomTextTvStyle).typeface = faceSemiBold
                    findViewById<RecyclerView>(R.id.toTemplateRv).visibility = GONE
                    findViewById<LinearLayout>(R.id.toStyleLayoutRoot).visibility = VISIBLE
                } else {
                    StickerAppUtils().showToast(context as Activity, R.string.mg_text_on_error_text_selected)
                }
            }
        }
        val tvAddNew = findViewById<LinearLayout>(R.id.toCustomTextLayoutAddText)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(tvAddNew, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                // Runs the lambda that was given to the first createView call. Later calls do not
                // replace it.
                onClickAddText()
            }
        })
        val btnClose = findViewById<RelativeLayout>(R.id.toCustomTextBtnClose)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(btnClose, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                // Close and apply both hide the panel first and differ only in which host callback
                // they fire.
                hideViewCustomText()
                if (mOnListenerBottomCustomText != null) {
                    mOnListenerBottomCustomText!!.onClickClose()
                }
            }
        })
        val btnApply = findViewById<RelativeLayout>(R.id.toCustomTextBtnApply)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(btnApply, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                hideViewCustomText()
                if (mOnListenerBottomCustomText != null) {
                    mOnListenerBottomCustomText!!.onClickTick()
                }
            }
        })
    }

    /**
     * Switches the two tab labels and the two content areas to the template state. initRoot must
     * have loaded the faces first, or the typefaces assigned here are null.
     */
    private fun setChooseTemplate() {
        mStateOfCursor = MODE_TEMPLATE
        findViewById<TextView>(R.id.toCustomTextTvTemplate).setTextColor(context.resources.getColor(R.color.mg_to_color_8167FD))
        findViewById<TextView>(R.id.toCustomTextTvTemplate).typeface = faceSemiBold
        findViewById<TextView>(R.id.toCustomTextTvStyle).setTextColor(context.resources.getColor(R.color.mg_to_color_8893CB))
        findViewById<TextView>(R.id.toCustomTextTvStyle).typeface = faceSemiRegular
        findViewById<RecyclerView>(R.id.toTemplateRv).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.toStyleLayoutRoot).visibility = GONE
    }

    /**
     * The template list is built inside the AdsTemplate callback using percent_text from the first
     * element. Until that callback runs, the template RecyclerView has no adapter and
     * mStyleTextViewAdapter stays null.
     */
    private fun loadAdsText() {
        AdsTemplate(context) { listAds: ArrayList<AdsTextTemplate> ->
            initTemplate(listAds[0].percent_text)
        }.checkCacheSky()
    }

    /**
     * Builds the template list and its adapter. The adapter receives percent and two callbacks:
     * one for selecting a template and one for the VIP dialog.
     */
    private fun initTemplate(percent: Int?) {
        mListStyle = MTManagerStyles(context).stylesArrayList
        // Inserting twice at index 0 puts both placeholders at positions 0 and 1 and moves each
        // library style up by two, so library style 0 ends up at position 2.
        mListStyle.add(0, MTStyles(true))
        mListStyle.add(0, MTStyles(true))
        val listUnlock: MutableList<Int> = ArrayList()
        if (mListStyle.size > 0) {
            for (i in 0 until mListStyle.size) {
                if (mListStyle[i].isMustBuy) {
                    listUnlock.add(i)
                }
            }
        }
        // The select callback needs selected text; otherwise it shows a toast and applies nothing.
        // With text present it highlights the tapped item, then position 0 clears, 1 randomizes,
        // and anything else applies that template.
        mStyleTextViewAdapter = StyleTextViewAdapter(mListStyle, percent!!, { position: Int, mtStyles: MTStyles ->
            nameFolderAds = mtStyles
            if (mMTTextData != null) {
                if (mStyleTextViewAdapter != null) {
                    mStyleTextViewAdapter!!.setPositionSelected(position)
                }
                when (position) {
                    0 -> clearStyle()
                    1 -> randomStyles()
                    else -> setNewDataTextStyle(mtStyles)
                }
            } else {
                StickerAppUtils().showToast(context as Activity, R.string.mg_text_on_error_text_selected)
            }
        }) { mtStyles: MTStyles, positionAd: Int ->
            positionAds = positionAd
            // The VIP path stores the template and its position and asks the host to show the VIP
            // dialog. No style is applied here.
            nameFolderAds = mtStyles
            if (mOnListenerBottomCustomText != null) {
                mOnListenerBottomCustomText!!.onShowDialogVip()
            }
        }
        findViewById<RecyclerView>(R.id.toTemplateRv).adapter = mStyleTextViewAdapter
    }

    /**
     * Marks the data as cleared, removes stroke and shadow, turns random off and drops any shader
     * and template. It then reloads the controls and pushes the result to the host.
     */
    private fun clearStyle() {
        if (mMTTextData != null) {
            mMTTextData!!.isClearStyle = true
            mMTTextData!!.clearStrokeAndShadow()
            mMTTextData!!.setRandomStyle(false)
            mMTTextData!!.shader = null
            mMTTextData!!.styles = null
            setTextData(mMTTextData)
            if (mOnUpdateCustomStyle != null) {
                mOnUpdateCustomStyle!!.onUpdateTextStyleData(mMTTextData)
            }
        }
    }

    /**
     * Builds a random gradient shader sized to the text's background box, replaces any template
     * and stroke or shadow, and then sets stroke width, shadow radius and shadow offset to 1.
     */
    private fun randomStyles() {
        if (mMTTextData != null) {
            val widthFrame = mMTTextData!!.backgroundWidth
            val heightFrame = mMTTextData!!.backgroundHeight
            // The gradient is built from the background box size, so a 300 by 120 box gives a
            // Point(300, 120) for MTGradientManager.
            val backgroundSize = Point(widthFrame, heightFrame)
            val gradient = MTGradientManager(context, backgroundSize)
            // nextInt(3) returns 0, 1 or 2. A value of 2 falls to the else branch, which gives a
            // sweep gradient.
            val rand = Random().nextInt(3)
            var shader: Shader
            shader = when (rand) {
                0 -> gradient.randomLinearGradient
                1 -> gradient.randomRadialGradient
                else -> gradient.randomSweepGradient
            }
            if (mMTTextData != null) {
                mMTTextData!!.isClearStyle = false
            }
            if (mMTTextData != null) {
                mMTTextData!!.clearStrokeAndShadow()
            }
            if (mMTTextData != null) {
                mMTTextData!!.styles = null
            }
            if (mMTTextData != null) {
                mMTTextData!!.setRandomStyle(true)
            }
            if (mMTTextData != null) {
                mMTTextData!!.shader = shader
            }
            if (mMTTextData != null) {
                mMTTextData!!.strokeWidth = 1
            }
            if (mMTTextData != null) {
                mMTTextData!!.shadowRadius = 1
            }
            if (mMTTextData != null) {
                mMTTextData!!.shadowDxDy = 1
            }
            // The reload moves the stroke and shadow seek bars to the value 1 that was just set.
            setTextData(mMTTextData)
            if (mOnUpdateCustomStyle != null) {
                mOnUpdateCustomStyle!!.onUpdateTextStyleData(mMTTextData)
            }
        }
    }

    /**
     * Applies a template: passes the text through MTManagerStyles.clearStyles and copies color,
     * stroke and shadow from the template. It then reloads the controls and pushes the result.
     */
    private fun setNewDataTextStyle(mtStyles: MTStyles) {
        if (mMTTextData != null) {
            val text = MTManagerStyles.clearStyles(mMTTextData!!.text.toString())
            mMTTextData!!.setRandomStyle(false)
            mMTTextData!!.isClearStyle = false
            mMTTextData!!.text = text
            mMTTextData!!.textColor = mtStyles.textColor
            // The stroke width and shadow offset are converted with toInt, which drops the
            // fraction, so a template width of 2.7 becomes 2.
            mMTTextData!!.strokeWidth = mtStyles.strokeWidth.toInt()
            mMTTextData!!.strokeColor = mtStyles.strokeColor
            mMTTextData!!.shadowColor = mtStyles.shadowColor
            mMTTextData!!.shadowDxDy = mtStyles.shadowDxDy.toInt()
            // The radius takes the offset value, the same pairing the shadow seek bar keeps.
            mMTTextData!!.shadowRadius = mtStyles.shadowDxDy.toInt()
            mMTTextData!!.styles = mtStyles
            setTextData(mMTTextData)
            if (mOnUpdateCustomStyle != null) {
                mOnUpdateCustomStyle!!.onUpdateTextStyleData(mMTTextData)
            }
        }
    }

    /**
     * Wires the five sub-tab buttons. Each one resets the panel through
     * changeStateBottomCustomStyle and then sets its own selected icon, which must come after
     * because the reset puts back the plain icons.
     */
    private fun initCustomStyle() {
        val layoutStyleSetting = findViewById<LinearLayout>(R.id.toStyleLayoutStyleSetting)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(layoutStyleSetting, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                val tvStyleSetting = findViewById<TextView>(R.id.toStyleTvStyleSetting)
                val layoutStyleSettingControl = findViewById<LinearLayout>(R.id.toStyleLayoutStyleSettingControl)
                changeStateBottomCustomStyle(tvStyleSetting, layoutStyleSettingControl)
                val icTemplate = findViewById<ImageView>(R.id.toStyleImgStyleSetting)
                icTemplate.setImageResource(R.drawable.mg_text_on_ic_style_selected)
            }
        })
        val layoutFont = findViewById<LinearLayout>(R.id.toStyleLayoutFont)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(layoutFont, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                val tvFont = findViewById<TextView>(R.id.toStyleTvFont)
                val layoutStyleControl = findViewById<LinearLayout>(R.id.toStyleLayoutFontControl)
                changeStateBottomCustomStyle(tvFont, layoutStyleControl)
                val icFont = findViewById<ImageView>(R.id.toStyleImgFont)
                icFont.setImageResource(R.drawable.mg_text_on_ic_font_select)
            }
        })
        val layoutSize = findViewById<LinearLayout>(R.id.toStyleLayoutSize)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(layoutSize, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                val tvSize = findViewById<TextView>(R.id.toStyleTvSize)
                val layoutSizeControl = findViewById<LinearLayout>(R.id.toStyleLayoutSizeControl)
                changeStateBottomCustomStyle(tvSize, layoutSizeControl)
                val icSize = findViewById<ImageView>(R.id.toStyleImgSize)
                icSize.setImageResource(R.drawable.mg_text_on_ic_size_selected)
            }
        })
        val layoutColor = findViewById<LinearLayout>(R.id.toStyleLayoutColor)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(layoutColor, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                val tvColor = findViewById<TextView>(R.id.toStyleTvColor)
                val layoutColorControl = findViewById<LinearLayout>(R.id.toStyleLayoutColorControl)
                changeStateBottomCustomStyle(tvColor, layoutColorControl)
                val icColor = findViewById<ImageView>(R.id.toStyleImgColor)
                icColor.setImageResource(R.drawable.mg_text_on_ic_color_selected)
            }
        })
        val layoutBorder = findViewById<LinearLayout>(R.id.toStyleLayoutBorder)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(layoutBorder, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                val tvBorder = findViewById<TextView>(R.id.toStyleTvBorder)
                val layoutColorControl = findViewById<LinearLayout>(R.id.toStyleLayoutBorderControl)
                changeStateBottomCustomStyle(tvBorder, layoutColorControl)
                val icBorder = findViewById<ImageView>(R.id.toStyleImgBorder)
                icBorder.setImageResource(R.drawable.mg_text_on_ic_border_selected)
            }
        })
    }

    /**
     * Puts all five sub-tab icons, labels and panels back to the unselected state, then colors the
     * given label and shows the given panel. The selected icon is left for the caller to set.
     */
    fun changeStateBottomCustomStyle(tvSelected: TextView, layoutSelected: LinearLayout) {
        findViewById<ImageView>(R.id.toStyleImgStyleSetting).setImageResource(R.drawable.mg_text_on_ic_style)
        findViewById<TextView>(R.id.toStyleTvStyleSetting).setTextColor(resources.getColor(R.color.mg_to_color_8893CB))
        findViewById<LinearLayout>(R.id.toStyleLayoutStyleSettingControl).visibility = GONE
        findViewById<ImageView>(R.id.toStyleImgFont).setImageResource(R.drawable.mg_text_on_ic_font)
        findViewById<TextView>(R.id.toStyleTvFont).setTextColor(resources.getColor(R.color.mg_to_color_8893CB))
        findViewById<LinearLayout>(R.id.toStyleLayoutFontControl).visibility = GONE
        findViewById<ImageView>(R.id.toStyleImgSize).setImageResource(R.drawable.mg_text_on_ic_size)
        findViewById<TextView>(R.id.toStyleTvSize).setTextColor(resources.getColor(R.color.mg_to_color_8893CB))
        findViewById<LinearLayout>(R.id.toStyleLayoutSizeControl).visibility = GONE
        findViewById<ImageView>(R.id.toStyleImgColor).setImageResource(R.drawable.mg_text_on_ic_color)
        findViewById<TextView>(R.id.toStyleTvColor).setTextColor(resources.getColor(R.color.mg_to_color_8893CB))
        findViewById<LinearLayout>(R.id.toStyleLayoutColorControl).visibility = GONE
        findViewById<ImageView>(R.id.toStyleImgBorder).setImageResource(R.drawable.mg_text_on_ic_border)
        findViewById<TextView>(R.id.toStyleTvBorder).setTextColor(resources.getColor(R.color.mg_to_color_8893CB))
        findViewById<LinearLayout>(R.id.toStyleLayoutBorderControl).visibility = GONE
        tvSelected.setTextColor(resources.getColor(R.color.mg_to_color_8167FD))
        layoutSelected.visibility = VISIBLE
    }

    /**
     * Wires the alignment buttons, the four typeface toggles, and the stroke and shadow color and
     * size controls.
     */
    private fun initStyleSetting() {
        val leftAlign = findViewById<ImageView>(R.id.toStyleSettingImgLeft)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(leftAlign, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                // Tapping the alignment that is already active does nothing, so setAlign and its
                // host callback do not fire again.
                if (mAlignText != MTAlignText.LEFT) {
                    mAlignText = MTAlignText.LEFT
                    if (mMTTextData != null) {
                        mMTTextData!!.alignText = mAlignText
                    }
                    setAlign()
                }
            }
        })
        val centerAlign = findViewById<ImageView>(R.id.toStyleSettingImgCenter)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(centerAlign, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                if (mAlignText != MTAlignText.CENTER) {
                    mAlignText = MTAlignText.CENTER
                    if (mMTTextData != null) {
                        mMTTextData!!.alignText = mAlignText
                    }
                    setAlign()
                }
            }
        })
        val rightAlign = findViewById<ImageView>(R.id.toStyleSettingImgRight)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(rightAlign, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                if (mAlignText != MTAlignText.RIGHT) {
                    mAlignText = MTAlignText.RIGHT
                    if (mMTTextData != null) {
                        mMTTextData!!.alignText = mAlignText
                    }
                    setAlign()
                }
            }
        })
        val boldImg = findViewById<ImageView>(R.id.toStyleSettingImgBold)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(boldImg, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                // With no text selected, the flag and icon still flip, and the host callback
                // receives null.
                isBold = !isBold
                applyBold()
                if (mOnUpdateCustomStyle != null) {
                    mOnUpdateCustomStyle!!.onUpdateTextStyleData(mMTTextData)
                }
            }
        })
        val itaclicImg = findViewById<ImageView>(R.id.toStyleSettingImgItalic)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(itaclicImg, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                isItalic = !isItalic
                applyItalic()
                if (mOnUpdateCustomStyle != null) {
                    mOnUpdateCustomStyle!!.onUpdateTextStyleData(mMTTextData)
                }
            }
        })
        val underlineImg = findViewById<ImageView>(R.id.toStyleSettingImgUnderline)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(underlineImg, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                isUnderline = !isUnderline
                applyUnder()
                if (mOnUpdateCustomStyle != null) {
                    mOnUpdateCustomStyle!!.onUpdateTextStyleData(mMTTextData)
                }
            }
        })
        val strikeImg = findViewById<ImageView>(R.id.toStyleSettingImgStrikeThrough)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(strikeImg, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                isStrike = !isStrike
                applyStrike()
                if (mOnUpdateCustomStyle != null) {
                    mOnUpdateCustomStyle!!.onUpdateTextStyleData(mMTTextData)
                }
            }
        })
        val strokeColorPicked = findViewById<RoundedImageView>(R.id.toStyleSettingViewColorStroke)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(strokeColorPicked, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                // The target is set before opening, and the picker starts from the current stroke
                // color. With no text selected, nothing opens.
                mPickColor = PICK_COLOR_STROKE
                if (mMTTextData != null) pickColor(mMTTextData!!.strokeColor)
            }
        })
        val strokeWidthSeekBar = findViewById<SeekBar>(R.id.toStyleSettingSeekBarStroke)
        strokeWidthSeekBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The fromUser check keeps setProgress calls from loadStyleTextData from writing
                // back into the data or notifying the host.
                if (fromUser) {
                    findViewById<TextView>(R.id.toStyleSettingTvStroke).text = progress.toString()
                    if (mMTTextData != null) {
                        mMTTextData!!.strokeWidth = progress
                    }
                    if (mOnUpdateCustomStyle != null) {
                        mOnUpdateCustomStyle!!.onUpdateTextStyleData(mMTTextData)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        val shadowColorPicked = findViewById<RoundedImageView>(R.id.toStyleSettingViewColorShadow)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(shadowColorPicked, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                mPickColor = PICK_COLOR_SHADOW
                if (mMTTextData != null) pickColor(mMTTextData!!.shadowColor)
            }
        })
        val shadowDxDySeekBar = findViewById<SeekBar>(R.id.toStyleSettingSeekBarShadow)
        shadowDxDySeekBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // One seek bar sets both shadow offset and radius: progress 5 gives a shadowDxDy
                // of 5 and a shadowRadius of 5.
                if (fromUser) {
                    findViewById<TextView>(R.id.toStyleSettingTvShadow).text = progress.toString()
                    if (mMTTextData != null) {
                        mMTTextData!!.shadowDxDy = progress
                        mMTTextData!!.shadowRadius = progress
                    }
                    Log.e("TAG", " mMTTextData shadowDxDy" + mMTTextData?.shadowRadius)
                    if (mOnUpdateCustomStyle != null) {
                        mOnUpdateCustomStyle!!.onUpdateTextStyleData(mMTTextData)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Opens the picker, which has hex input and an alpha slider, only while text is selected, even
     * for the main color. Each pick is routed by mPickColor, then the full data is pushed through
     * onUpdateTextStyleData. A main-color pick therefore also fires onChangeTextColor first.
     */
    fun pickColor(color: Int) {
        if (mMTTextData != null) {
            val dialog = ColorPickerDialog(context, color)
            dialog.setHexValueEnabled(true)
            dialog.setAlphaSliderVisible(true)
            dialog.setOnColorChangedListener { pickedColor: Int ->
                when (mPickColor) {
                    PICK_COLOR_STROKE -> {
                        mMTTextData!!.strokeColor = pickedColor
                        setColorForView(findViewById(R.id.toStyleSettingViewColorStroke), mMTTextData!!.strokeColor)
                    }
                    PICK_COLOR_SHADOW -> {
                        mMTTextData!!.shadowColor = pickedColor
                        setColorForView(findViewById(R.id.toStyleSettingViewColorShadow), mMTTextData!!.shadowColor)
                    }
                    PICK_COLOR_MAIN -> changeColor(pickedColor)
                }
                if (mOnUpdateCustomStyle != null) {
                    mOnUpdateCustomStyle!!.onUpdateTextStyleData(mMTTextData)
                }
            }
            dialog.show()
        }
    }

    /**
     * Resets all three alignment icons, highlights the one matching mAlignText and notifies
     * onUpdateTextAlign. That call receives mMTTextData even when it is null.
     */
    fun setAlign() {
        findViewById<ImageView>(R.id.toStyleSettingImgLeft).setImageResource(R.drawable.mg_text_on_ic_style_left)
        findViewById<ImageView>(R.id.toStyleSettingImgCenter).setImageResource(R.drawable.mg_text_on_ic_style_center)
        findViewById<ImageView>(R.id.toStyleSettingImgRight).setImageResource(R.drawable.mg_text_on_ic_style_right)
        when (mAlignText) {
            MTAlignText.LEFT -> findViewById<ImageView>(R.id.toStyleSettingImgLeft).setImageResource(R.drawable.mg_text_on_ic_style_left_selected)
            MTAlignText.CENTER -> findViewById<ImageView>(R.id.toStyleSettingImgCenter).setImageResource(R.drawable.mg_text_on_ic_style_center_selected)
            MTAlignText.RIGHT -> findViewById<ImageView>(R.id.toStyleSettingImgRight).setImageResource(R.drawable.mg_text_on_ic_style_right_selected)
            else -> {}
        }
        if (mOnUpdateCustomStyle != null) {
            mOnUpdateCustomStyle!!.onUpdateTextAlign(mMTTextData)
        }
    }

    /**
     * Writes the flag into the data when there is some, and updates the icon in either case.
     * applyItalic, applyUnder and applyStrike follow the same pattern.
     */
    fun applyBold() {
        if (mMTTextData != null) {
            mMTTextData!!.isStyleTypeFaceBold = isBold
        }
        setBGBold(isBold)
    }

    /**
     * Changes only the icon; the data is left to applyBold and loadStyleTextData.
     */
    private fun setBGBold(bold: Boolean) {
        if (bold) {
            val boldImg = findViewById<ImageView>(R.id.toStyleSettingImgBold)
            boldImg.setImageResource(R.drawable.mg_text_on_ic_bold_selected)
        } else {
            val boldImg = findViewById<ImageView>(R.id.toStyleSettingImgBold)
            boldImg.setImageResource(R.drawable.mg_text_on_ic_bold)
        }
    }

    fun applyItalic() {
        if (mMTTextData != null) {
            mMTTextData!!.isStyleTypeFaceItalic = isItalic
        }
        setBGItalic(isItalic)
    }

    private fun setBGItalic(italic: Boolean) {
        if (italic) {
            val bold = findViewById<ImageView>(R.id.toStyleSettingImgItalic)
            bold.setImageResource(R.drawable.mg_text_on_ic_italic_selected)
        } else {
            val bold = findViewById<ImageView>(R.id.toStyleSettingImgItalic)
            bold.setImageResource(R.drawable.mg_text_on_ic_italic)
        }
    }

    fun applyUnder() {
        if (mMTTextData != null) {
            mMTTextData!!.isStyleTypeFaceUnderline = isUnderline
        }
        setBGUnder(isUnderline)
    }

    private fun setBGUnder(isUnderline: Boolean) {
        if (isUnderline) {
            val bold = findViewById<ImageView>(R.id.toStyleSettingImgUnderline)
            bold.setImageResource(R.drawable.mg_text_on_ic_underline_selected)
        } else {
            val bold = findViewById<ImageView>(R.id.toStyleSettingImgUnderline)
            bold.setImageResource(R.drawable.mg_text_on_ic_underline)
        }
    }

    fun applyStrike() {
        if (mMTTextData != null) {
            mMTTextData!!.isStyleTypeFaceStriker = isStrike
        }
        setBGStrike(isStrike)
    }

    private fun setBGStrike(isStrike: Boolean) {
        if (isStrike) {
            val bold = findViewById<ImageView>(R.id.toStyleSettingImgStrikeThrough)
            bold.setImageResource(R.drawable.mg_text_on_ic_strike_through_selected)
        } else {
            val bold = findViewById<ImageView>(R.id.toStyleSettingImgStrikeThrough)
            bold.setImageResource(R.drawable.mg_text_on_ic_strike_through)
        }
    }

    /**
     * The seek bar covers 0 to 190, mapped to text sizes 10 to 200: progress 0 gives 10 and
     * progress 190 gives 200. The size goes to the host through onChangeSize and is not written
     * into mMTTextData here.
     */
    private fun initSize() {
        findViewById<SeekBar>(R.id.toStyleSizeSeekBar).max = MAX_TEXT_SIZE - MIN_TEXT_SIZE
        findViewById<SeekBar>(R.id.toStyleSizeSeekBar).setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val value = progress + MIN_TEXT_SIZE
                    findViewById<TextView>(R.id.toStyleSizeTv).text = value.toString()
                    if (mOnUpdateCustomStyle != null) {
                        mOnUpdateCustomStyle!!.onChangeSize(value)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Three sources feed changeColor: the swatch list, the picker icon and the ColorSeekBar. Only
     * the picker route needs selected text, because pickColor checks for it.
     */
    private fun initColor() {
        mColorAdapter = ColorAdapter { color: Int -> changeColor(color) }
        findViewById<RecyclerView>(R.id.toStyleColorRv).adapter = mColorAdapter
        val icPickerColor = findViewById<ImageView>(R.id.toStyleColorImgPicker)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(icPickerColor, object : OnCustomClickListener {
            override fun onCustomClick(view: View, motionEvent: MotionEvent) {
                mPickColor = PICK_COLOR_MAIN
                pickColor(mCurrentTextColor)
            }
        })
        findViewById<ColorSeekBar>(R.id.toStyleColorSeekBarPicker).setOnColorChangeListener(object : OnColorChangeListener {
            override fun onColorChangeListener(color: Int) {
                changeColor(color)
            }
        })
    }

    /**
     * Stores the color as the picker's next start value and reports it through onChangeTextColor.
     * mMTTextData and the swatch highlight are left unchanged here.
     */
    private fun changeColor(color: Int) {
        mCurrentTextColor = color
        if (mOnUpdateCustomStyle != null) {
            mOnUpdateCustomStyle!!.onChangeTextColor(color)
        }
    }

    /**
     * The swatch list sets the background color, and the four seek bars set alpha, corner radius,
     * width and height. Each change is reported through onChangeBorderColor, including the size
     * changes, and each does nothing when no text is selected.
     */
    private fun initBorder() {
        mBorderColorAdapter = ColorAdapter { color: Int ->
            if (mMTTextData != null) {
                mCurrentBorderColor = color
                mMTTextData!!.colorBackground = mCurrentBorderColor
                if (mOnUpdateCustomStyle != null) {
                    mOnUpdateCustomStyle!!.onChangeBorderColor(mMTTextData)
                }
            }
        }
        findViewById<RecyclerView>(R.id.toStyleBorderRvColor).adapter = mBorderColorAdapter
        findViewById<SeekBar>(R.id.toStyleBorderSeekBarOpacity).setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser && mMTTextData != null) {
                    mMTTextData!!.backgroundAlpha = progress
                    if (mOnUpdateCustomStyle != null) {
                        mOnUpdateCustomStyle!!.onChangeBorderColor(mMTTextData)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        findViewById<SeekBar>(R.id.toStyleBorderSeekBarBorder).setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser && mMTTextData != null) {
                    mMTTextData!!.backgroundRadiusCorner = progress
                    if (mOnUpdateCustomStyle != null) {
                        mOnUpdateCustomStyle!!.onChangeBorderColor(mMTTextData)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        findViewById<SeekBar>(R.id.toStyleBorderSeekBarWidth).setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser && mMTTextData != null) {
                    mMTTextData!!.backgroundWidth = progress
                    if (mOnUpdateCustomStyle != null) {
                        mOnUpdateCustomStyle!!.onChangeBorderColor(mMTTextData)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        findViewById<SeekBar>(R.id.toStyleBorderSeekBarHeight).setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser && mMTTextData != null) {
                    mMTTextData!!.backgroundHeight = progress
                    if (mOnUpdateCustomStyle != null) {
                        mOnUpdateCustomStyle!!.onChangeBorderColor(mMTTextData)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * The first lambda opens the online font browser and notifies onDownFont; the second forwards
     * the chosen typeface. The adapter is created before addFont so that the refill's notify
     * reaches it.
     */
    private fun initFont() {
        mMTTabFontAdapter = FontAdapter(mListFont, {
            showListFontOnline()
            if (mOnUpdateCustomStyle != null) {
                mOnUpdateCustomStyle!!.onDownFont()
            }
        }) { face: Typeface ->
            if (mOnUpdateCustomStyle != null) {
                mOnUpdateCustomStyle!!.onChangeFont(face)
            }
        }
        findViewById<RecyclerView>(R.id.toStyleLayoutFontRv).adapter = mMTTabFontAdapter
        addFont()
    }

    /**
     * Rebuilds the shared list in place: the null entry first, then the asset fonts, then the
     * downloaded fonts. It runs again as the font browser's completion callback, so new downloads
     * appear in the list.
     */
    private fun addFont() {
        mListFont.clear()
        mListFont.add(MTTextFont(null))
        mListFont.addAll(allFontFromAsset)
        mListFont.addAll(allFontDownload)
        if (mMTTabFontAdapter != null) {
            mMTTabFontAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Turns each name returned by getFontFromAsset into a Typeface read from the assets fonts
     * folder. Both calls cast context to Activity.
     */
    private val allFontFromAsset: ArrayList<MTTextFont>
        private get() {
            val fontList = ArrayList<MTTextFont>()
            for (path in StickerAppUtils().getFontFromAsset(context as Activity)) {
                val faceTypeLocal = Typeface.createFromAsset((context as Activity).assets, "fonts/$path")
                val font = MTTextFont(faceTypeLocal)
                fontList.add(font)
            }
            return fontList
        }
    /**
     * Walks exactly three levels under filesDir plus INTERNAL_FONT_FOLDER_UNZIP, such as
     * group/sub/font.ttf, and loads each file at the third level as a Typeface. If the root folder
     * does not exist, the list is empty.
     */
    private val allFontDownload: ArrayList<MTTextFont>
        private get() {
            val fontList = ArrayList<MTTextFont>()
            val dirFontsPath = File(context.filesDir, INTERNAL_FONT_FOLDER_UNZIP)
            if (dirFontsPath.exists()) {
                for (tempPath in dirFontsPath.list()) {
                    for (tempPath2 in File(context.filesDir, "$INTERNAL_FONT_FOLDER_UNZIP$tempPath").list()) {
                        for (path in File(context.filesDir,
                                INTERNAL_FONT_FOLDER_UNZIP + tempPath + "/" + tempPath2).list()) {
                            val faceTypeLocal = Typeface.createFromFile(File(context.filesDir,
                                    INTERNAL_FONT_FOLDER_UNZIP + tempPath + "/" + tempPath2 + "/" + path))
                            val font = MTTextFont(faceTypeLocal)
                            fontList.add(font)
                        }
                    }
                }
            }
            return fontList
        }

    /**
     * Hands the URLs and both folder names to the font browser. Its completion lambda calls
     * addFont so the list picks up newly unzipped fonts.
     */
    private fun showListFontOnline() {
        findViewById<CustomTextLayoutFont>(R.id.toCustomTextLayoutFont).createView(BASE_URL_FONT, URL_FONT_ONLINE, BASE_URL_FONT_ZIP, URL_FONT_ONLINE_ZIP, INTERNAL_FONT_FOLDER_ZIP, INTERNAL_FONT_FOLDER_UNZIP) { addFont() }
    }

    companion object {
        /**
         * The two top-tab states, compared by string value in mStateOfCursor.
         */
        private const val MODE_TEMPLATE = "MODE_TEMPLATE"
        private const val MODE_STYLE = "MODE_STYLE"
        /**
         * Targets read by pickColor's dialog callback.
         */
        private const val PICK_COLOR_STROKE = 1
        private const val PICK_COLOR_SHADOW = 2
        private const val PICK_COLOR_MAIN = 3
        /**
         * Bounds of the text size. The size seek bar's max is their difference, 190.
         */
        private const val MIN_TEXT_SIZE = 10
        private const val MAX_TEXT_SIZE = 200
    }

    init {
        // Attaching to this view lets every findViewById call in this class find the inflated
        // controls.
        LayoutInflater.from(context).inflate(R.layout.mg_text_on_layout_edit_text, this, true)
        //initdata
        Hawk.init(context).build()
        // No template position is pending until the VIP callback sets one.
        positionAds = -1
    }
}
