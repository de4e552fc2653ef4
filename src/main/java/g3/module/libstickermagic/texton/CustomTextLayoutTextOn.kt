package g3.module.libstickermagic.texton

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Environment
import android.text.Layout
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import g3.magic.module.stickerview.customview.sticker.Sticker
import g3.magic.module.stickerview.customview.sticker.TextSticker
import g3.module.libstickermagic.appinterface.OnAddTextToScreen
import g3.module.libstickermagic.appinterface.OnListenerBottomCustomText
import g3.module.libstickermagic.appinterface.OnTextFromInput
import g3.module.libstickermagic.texton.style.MTAlignText
import java.io.File

/**
 * The text panel over an editor: type a text and tick to add it as a text sticker (or to change the
 * text sticker being edited), close to leave it. Also makes the text stickers of a template.
 */
class CustomTextLayoutTextOn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var mOnAddTextToScreen: OnAddTextToScreen? = null
    private var mOnTextFromInput: OnTextFromInput? = null
    private var mOnListenerBottomCustomText: OnListenerBottomCustomText? = null
    private var currentTextSticker: TextSticker? = null
    private var baseUrlQuote = ""
    private var urlQuote = ""
    private val editText = EditText(context)

    init {
        val panel = LinearLayout(context)
        panel.orientation = LinearLayout.HORIZONTAL
        panel.setBackgroundColor(Color.DKGRAY)
        panel.gravity = Gravity.CENTER_VERTICAL
        val close = button("✕") {
            hideAllView()
            mOnTextFromInput?.onClose()
            mOnListenerBottomCustomText?.onClickClose()
        }
        val tick = button("✓") { applyText() }
        panel.addView(close)
        panel.addView(editText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        panel.addView(tick)
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(ALIGN_PARENT_BOTTOM)
        addView(panel, params)
        visibility = GONE
    }

    private fun button(text: String, onClick: () -> Unit): TextView {
        val button = TextView(context)
        button.text = text
        button.setTextColor(Color.WHITE)
        val padding = (12 * resources.displayMetrics.density).toInt()
        button.setPadding(padding, padding, padding, padding)
        button.setOnClickListener { onClick() }
        return button
    }

    /** A typed text goes to the sticker being edited, or becomes a new text sticker. */
    private fun applyText() {
        val text = editText.text.toString()
        if (text.isNotBlank()) {
            val sticker = currentTextSticker
            if (sticker != null) {
                sticker.text = text
                mOnAddTextToScreen?.onUpdate(sticker)
            } else {
                val newSticker = TextSticker(text)
                currentTextSticker = newSticker
                mOnAddTextToScreen?.onAdd(newSticker)
            }
            mOnTextFromInput?.onApply(text, editText.lineCount, MTAlignText.CENTER)
        }
        hideAllView()
        mOnListenerBottomCustomText?.onClickTick()
    }

    fun setMOnAddTextToScreen(listener: OnAddTextToScreen) {
        mOnAddTextToScreen = listener
    }

    fun setMOnTextFromInput(listener: OnTextFromInput) {
        mOnTextFromInput = listener
    }

    fun setMOnListenerBottomCustomText(listener: OnListenerBottomCustomText) {
        mOnListenerBottomCustomText = listener
    }

    /** Where the quotes of the panel are listed. */
    fun setUrl(baseUrl: String, url: String) {
        baseUrlQuote = baseUrl
        urlQuote = url
    }

    /** Opens the panel for a new text. */
    fun createView() {
        currentTextSticker = null
        editText.setText("")
        visibility = VISIBLE
        mOnTextFromInput?.onShowViewInput()
    }

    fun showCustomText() {
        visibility = VISIBLE
    }

    fun hideCustomText() {
        visibility = GONE
    }

    fun hideAllView() {
        visibility = GONE
    }

    fun checkViewVisible(): Boolean = visibility == VISIBLE

    fun setCurrentTextSticker(sticker: Sticker?) {
        currentTextSticker = sticker as? TextSticker
        currentTextSticker?.let { editText.setText(it.text) }
    }

    /** Opens the panel on the text of sticker, to change it. */
    fun initViewForUpdateText(sticker: TextSticker) {
        currentTextSticker = sticker
        editText.setText(sticker.text)
        visibility = VISIBLE
        mOnTextFromInput?.onShowViewInput()
    }

    /** The panel has no locked styles: nothing to redraw after an unlock. */
    fun updateItem() {}

    fun updateIsVideo(unLockAds: Boolean) {}

    fun updateBuyVip(premium: Boolean) {}

    /**
     * A template's text as a sticker: size in sp, colour "#RRGGBB", font the file fontName in
     * folderFont on external storage (the default font when it is not there).
     */
    fun addCustomTextStickerToScreen(
        text: String,
        line: Int,
        align: Layout.Alignment,
        size: Float,
        folderFont: String,
        fontName: String?,
        color: String?
    ): TextSticker {
        val sticker = TextSticker(text)
        if (size > 0) {
            sticker.paint.textSize = size * resources.displayMetrics.scaledDensity
        }
        if (!color.isNullOrEmpty()) {
            try {
                sticker.paint.color = Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        if (!fontName.isNullOrEmpty()) {
            val file = File(Environment.getExternalStorageDirectory().toString() + File.separator + folderFont + File.separator + fontName)
            if (file.exists()) {
                try {
                    sticker.paint.typeface = Typeface.createFromFile(file)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        }
        return sticker
    }
}
