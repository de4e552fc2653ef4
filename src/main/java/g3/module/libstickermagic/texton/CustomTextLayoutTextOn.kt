/*
 * Keeps each sticker's style state in two weak maps keyed by TextSticker: the MTTextData record
 * and the chosen Typeface. Every change edits a sticker's record, then applyData copies the whole
 * record onto the sticker. The map entry is therefore what counts, and anything set on the sticker
 * but not in its record is overwritten at the next apply. setCurrentTextSticker chooses which
 * sticker the style callbacks affect. On apply, the input panel either creates a sticker or
 * rewrites the one it opened on, then reopens the style panel. Quotes load on a plain thread and
 * are posted back to the main thread.
 */
package g3.module.libstickermagic.texton

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.magic.module.stickerview.customview.sticker.Sticker
import g3.magic.module.stickerview.customview.sticker.TextSticker
import g3.module.libstickermagic.R
import g3.module.libstickermagic.appinterface.OnAddTextToScreen
import g3.module.libstickermagic.appinterface.OnListenerBottomCustomText
import g3.module.libstickermagic.appinterface.OnTextFromInput
import g3.module.libstickermagic.appinterface.OnUpdateCustomStyle
import g3.module.libstickermagic.apputils.StickerConstant
import g3.module.libstickermagic.texton.style.MTAlignText
import g3.module.libstickermagic.texton.style.MTTextData
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.util.WeakHashMap

/**
 * The text tool's panels over a sticker layer: the input (type a text or take a quote from the
 * locale's list, set its alignment) and the style panel (CustomTextLayoutEditText). An applied new
 * text becomes a TextSticker handed to [OnAddTextToScreen.onAdd]; every change to the selected
 * text sticker goes to [OnAddTextToScreen.onUpdate].
 */
class CustomTextLayoutTextOn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var mOnAddTextToScreen: OnAddTextToScreen? = null
    private var mOnListenerBottomCustomText: OnListenerBottomCustomText? = null
    private var mOnTextFromInput: OnTextFromInput? = null
    private var baseUrlQuote = ""
    private var urlQuote = ""
    private var baseUrlFont = ""
    private var urlFontOnline = ""
    private var baseUrlFontZip = ""
    private var urlFontOnlineZip = ""
    /**
     * The alignment shown in the input. It cycles left, centre, right and is copied into the
     * sticker's record on apply.
     */
    private var mAlignInput = MTAlignText.CENTER
    private val listQuote = ArrayList<String>()
    /**
     * The address whose quotes last loaded non-empty; loadQuotes skips fetching it again.
     */
    private var loadedQuoteUrl = ""
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The text sticker being styled, and the one the input is editing (null for a new text). */
    private var mCurrentSticker: TextSticker? = null
    /**
     * Set when the input opens on an existing sticker and cleared by hideViewInput. applyInput
     * uses it to choose between updating that sticker and adding a new one.
     */
    private var mEditSticker: TextSticker? = null
    /**
     * Weak keys: an entry can be dropped once nothing else holds its sticker, so removed stickers
     * don't keep their records alive.
     */
    private val mTextData = WeakHashMap<TextSticker, MTTextData>()
    /**
     * Fonts are kept apart from the records. applyData passes a sticker's entry here, which is
     * null when no font was chosen or found.
     */
    private val mTypeface = WeakHashMap<TextSticker, Typeface>()

    private val editText: CustomTextLayoutEditText
    private val layoutInput: RelativeLayout
    private val edtInput: EditText

    init {
        LayoutInflater.from(context).inflate(R.layout.mg_text_on_layout_text_on, this, true)
        editText = findViewById(R.id.toTextOnCustomEditText)
        layoutInput = findViewById(R.id.toTextOnLayoutInput)
        edtInput = findViewById(R.id.toTextOnEdtInput)
        // An empty click listener makes the input panel consume taps, so they don't reach the
        // views beneath it.
        layoutInput.setOnClickListener {}
        findViewById<View>(R.id.toTextOnBtnInputClose).setOnClickListener {
            hideViewInput()
            mOnTextFromInput?.onClose()
        }
        findViewById<View>(R.id.toTextOnBtnInputApply).setOnClickListener { applyInput() }
        findViewById<View>(R.id.toTextOnBtnInputAlign).setOnClickListener {
            mAlignInput = when (mAlignInput) {
                MTAlignText.LEFT -> MTAlignText.CENTER
                MTAlignText.CENTER -> MTAlignText.RIGHT
                MTAlignText.RIGHT -> MTAlignText.LEFT
            }
            setInputAlign()
        }
        val rvQuote = findViewById<RecyclerView>(R.id.toTextOnRvQuote)
        rvQuote.layoutManager = LinearLayoutManager(context)
        rvQuote.adapter = QuoteAdapter()
    }

    fun setMOnAddTextToScreen(listener: OnAddTextToScreen) {
        mOnAddTextToScreen = listener
    }

    fun setMOnListenerBottomCustomText(listener: OnListenerBottomCustomText) {
        mOnListenerBottomCustomText = listener
    }

    fun setMOnTextFromInput(listener: OnTextFromInput) {
        mOnTextFromInput = listener
    }

    /** Where the quotes of the user's locale are. */
    fun setUrl(baseUrl: String, urlQuote: String) {
        this.baseUrlQuote = baseUrl
        this.urlQuote = urlQuote
    }

    fun setUrlFont(baseUrl: String, urlFontOnline: String, baseUrlZip: String, urlFontOnlineZip: String) {
        this.baseUrlFont = baseUrl
        this.urlFontOnline = urlFontOnline
        this.baseUrlFontZip = baseUrlZip
        this.urlFontOnlineZip = urlFontOnlineZip
    }

    /** Opens the style panel on the selected text (none yet: its "add text" opens the input). */
    fun createView() {
        // The listeners are set anew on each call. The wrappers read this view's fields when they
        // run, so a host listener set later still receives the events.
        editText.mOnListenerBottomCustomText = object : OnListenerBottomCustomText {
            override fun onClickClose() {
                mOnListenerBottomCustomText?.onClickClose()
            }

            override fun onClickTick() {
                mOnListenerBottomCustomText?.onClickTick()
            }

            override fun onShowDialogVip() {
                mOnListenerBottomCustomText?.onShowDialogVip()
            }
        }
        // Each style callback works on the selected sticker's record in the map. Callbacks that
        // receive a textData argument ignore it and reapply that stored record.
        editText.mOnUpdateCustomStyle = object : OnUpdateCustomStyle {
            override fun onChangeBorderColor(textData: MTTextData?) = updateCurrent()
            override fun onChangeFont(typeface: Typeface) {
                // Without a selected text sticker, the chosen font is dropped.
                val sticker = mCurrentSticker ?: return
                mTypeface[sticker] = typeface
                updateCurrent()
            }

            override fun onChangeSize(size: Int) {
                // With no selection the size goes nowhere, and updateCurrent returns early.
                currentData()?.size = size
                updateCurrent()
            }

            override fun onChangeTextColor(color: Int) {
                val data = currentData() ?: return
                data.textColor = color
                // A picked solid colour replaces any gradient shader in the record; applyData then
                // copies both fields to the sticker.
                data.shader = null
                updateCurrent()
            }

            override fun onDownFont() {}
            override fun onHideFont() {
                mOnTextFromInput?.onHideFont()
            }

            override fun onUpdateTextAlign(textData: MTTextData?) = updateCurrent()
            override fun onUpdateTextStyleData(textData: MTTextData?) = updateCurrent()
        }
        showCustomText()
    }

    /**
     * Null when no text sticker is selected or the selected one has no record.
     */
    private fun currentData(): MTTextData? = mCurrentSticker?.let { mTextData[it] }

    /** Shows the style panel bound to the selected text sticker. */
    fun showCustomText() {
        visibility = VISIBLE
        editText.visibility = VISIBLE
        // The trailing callback opens an empty input, so applying it adds a new sticker, and it
        // tells the host that a text is being added.
        editText.createView(currentData(), baseUrlFont, urlFontOnline, baseUrlFontZip, urlFontOnlineZip) {
            showViewInput(null)
            mOnTextFromInput?.onAddText()
        }
        if (currentData() == null) editText.resetMTTextData()
    }

    fun hideCustomText() {
        editText.hideViewCustomText()
    }

    fun hideViewInput() {
        layoutInput.visibility = GONE
        // Forgetting the edited sticker here means an apply that follows an input opened with no
        // sticker creates a new one.
        mEditSticker = null
    }

    /** Hides the input, the online fonts and the style panel. */
    fun hideAllView() {
        hideViewInput()
        // mIsViewCreated is tested first, so the style panel is queried only after its own
        // createView has run.
        if (editText.mIsViewCreated && editText.checkFontVisible()) editText.hideViewFont()
        if (editText.mIsViewCreated) editText.hideViewCustomText()
    }

    /** True while the input or the style panel is open. */
    fun checkViewVisible(): Boolean {
        // The style panel counts only once it has been built and reports itself visible.
        return layoutInput.visibility == VISIBLE || (editText.mIsViewCreated && editText.checkViewVisible())
    }

    /**
     * Back pressed: closes the topmost open panel (online fonts, input, style panel) and says
     * whether there was one.
     */
    fun textCheckViewVisible(): Boolean {
        // Panels are checked innermost first: online fonts, then the input, then the style panel.
        // Each back press closes one panel and returns true; false leaves the back press to the
        // host.
        if (editText.mIsViewCreated && editText.checkFontVisible()) {
            editText.hideViewFont()
            return true
        }
        if (layoutInput.visibility == VISIBLE) {
            hideViewInput()
            // Closing the input with back also tells the host, as the close button does.
            mOnTextFromInput?.onClose()
            return true
        }
        if (editText.mIsViewCreated && editText.checkViewVisible()) {
            editText.hideViewCustomText()
            return true
        }
        return false
    }

    fun visibleLayoutBottom(visible: Boolean) {
        editText.visibleLayoutBottom(visible)
    }

    fun visibleLayoutTick(visible: Boolean) {
        editText.visibleLayoutTick(visible)
    }

    /** The sticker chosen on the layer; the style panel works on it when it is a text sticker. */
    fun setCurrentTextSticker(sticker: Sticker?) {
        // A null or non-text sticker clears the selection, after which the style callbacks do
        // nothing.
        mCurrentSticker = if (sticker is TextSticker) sticker else null
        // The first time a sticker without a record is chosen, its current look is read into a new
        // record. Later selections reuse the stored record, so earlier edits are kept.
        if (mCurrentSticker != null && mTextData[mCurrentSticker!!] == null) {
            mTextData[mCurrentSticker!!] = dataOf(mCurrentSticker!!)
        }
        if (currentData() == null) editText.resetMTTextData()
    }

    /** Opens the input on a text sticker's text, to change it. */
    fun initViewForUpdateText(sticker: TextSticker) {
        // Selecting first guarantees the sticker has a record, so showViewInput can read its
        // alignment.
        setCurrentTextSticker(sticker)
        showViewInput(sticker)
    }

    private fun showViewInput(sticker: TextSticker?) {
        mEditSticker = sticker
        edtInput.setText(sticker?.text ?: "")
        // Falls back to centre for a new text or for a sticker without a record.
        mAlignInput = sticker?.let { mTextData[it]?.alignText } ?: MTAlignText.CENTER
        setInputAlign()
        layoutInput.visibility = VISIBLE
        edtInput.requestFocus()
        mOnTextFromInput?.onShowViewInput()
        // Each opening may fetch quotes, but loadQuotes returns at once for an address that
        // already loaded.
        loadQuotes()
    }

    private fun setInputAlign() {
        edtInput.gravity = when (mAlignInput) {
            MTAlignText.LEFT -> android.view.Gravity.START
            MTAlignText.CENTER -> android.view.Gravity.CENTER_HORIZONTAL
            MTAlignText.RIGHT -> android.view.Gravity.END
        }
    }

    /** An empty text only closes the input; otherwise it becomes a new sticker or the edited one's text. */
    private fun applyInput() {
        // The text and the edited sticker are read before hideViewInput clears mEditSticker;
        // reading afterwards would turn every edit into a new sticker.
        val text = edtInput.text.toString()
        val edit = mEditSticker
        hideViewInput()
        // isBlank also treats whitespace-only input such as "  \n" as empty.
        if (text.isBlank()) {
            mOnTextFromInput?.onClose()
            return
        }
        if (edit != null) {
            // If the sticker's record has been lost, its look is read back from the sticker, and
            // the record is stored again below.
            val data = mTextData[edit] ?: dataOf(edit)
            data.text = text
            data.alignText = mAlignInput
            mTextData[edit] = data
            // The edited sticker becomes the selection, so the style panel opened at the end works
            // on it.
            mCurrentSticker = edit
            applyData(edit, data)
            mOnAddTextToScreen?.onUpdate(edit)
        } else {
            val data = MTTextData(text)
            data.alignText = mAlignInput
            // The record is stored before applyData. The font map has no entry for this new key
            // yet, so the sticker gets no chosen font.
            val sticker = TextSticker(text)
            mTextData[sticker] = data
            mCurrentSticker = sticker
            applyData(sticker, data)
            mOnAddTextToScreen?.onAdd(sticker)
        }
        // The line count is the number of newline-separated parts: "a\nb" gives 2, and a text
        // without breaks gives 1.
        mOnTextFromInput?.onApply(text, text.split("\n").size, mAlignInput)
        // Reopens the style panel on the sticker just added or changed.
        showCustomText()
    }

    /**
     * Needs both a selection and its record; without either, nothing is applied or reported.
     */
    private fun updateCurrent() {
        val sticker = mCurrentSticker ?: return
        val data = mTextData[sticker] ?: return
        applyData(sticker, data)
        mOnAddTextToScreen?.onUpdate(sticker)
    }

    private fun dataOf(sticker: TextSticker): MTTextData {
        val data = MTTextData(sticker.text)
        data.textColor = sticker.paint.color
        // Paint sizes are in pixels, and dividing by density stores dp, truncated. For example, 42
        // px at density 2.625 gives 16.
        data.size = (sticker.paint.textSize / resources.displayMetrics.density).toInt()
        // ALIGN_NORMAL maps to left, ALIGN_OPPOSITE to right, and any other alignment to centre.
        data.alignText = when (sticker.alignment) {
            Layout.Alignment.ALIGN_NORMAL -> MTAlignText.LEFT
            Layout.Alignment.ALIGN_OPPOSITE -> MTAlignText.RIGHT
            else -> MTAlignText.CENTER
        }
        // The font map gets an entry only when the paint already has a typeface.
        sticker.paint.typeface?.let { mTypeface[sticker] = it }
        return data
    }

    /** Sets the sticker's look from its text data (sizes in dp). */
    private fun applyData(sticker: TextSticker, data: MTTextData) {
        // Record sizes are dp and are turned into pixels here. For example, 16 at density 2.625
        // gives 42 px, the inverse of dataOf.
        val density = resources.displayMetrics.density
        sticker.text = data.text
        sticker.paint.color = data.textColor
        sticker.paint.textSize = data.size * density
        sticker.alignment = when (data.alignText) {
            MTAlignText.LEFT -> Layout.Alignment.ALIGN_NORMAL
            MTAlignText.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
            MTAlignText.CENTER -> Layout.Alignment.ALIGN_CENTER
        }
        // The font comes from the separate map, with the record's bold and italic flags passed
        // alongside it.
        sticker.setTypeface(mTypeface[sticker], data.isStyleTypeFaceBold, data.isStyleTypeFaceItalic)
        sticker.paint.isUnderlineText = data.isStyleTypeFaceUnderline
        sticker.paint.isStrikeThruText = data.isStyleTypeFaceStriker
        sticker.strokeWidth = data.strokeWidth.toFloat()
        sticker.strokeColor = data.strokeColor
        sticker.shadowDxDy = data.shadowDxDy.toFloat()
        sticker.shadowRadius = data.shadowRadius.toFloat()
        sticker.shadowColor = data.shadowColor
        // The shader is copied even when null, which is how a solid colour picked in
        // onChangeTextColor takes over.
        sticker.shader = data.shader
        sticker.backgroundColor = data.colorBackground
        sticker.backgroundAlpha = data.backgroundAlpha
        sticker.backgroundRadius = data.backgroundRadiusCorner.toFloat()
        sticker.paddingWidth = data.backgroundWidth.toFloat()
        sticker.paddingHeight = data.backgroundHeight.toFloat()
    }

    /**
     * A template's text (a story layer): its text, size (dp), alignment, colour ("#rrggbb") and
     * font, the file `<textFont>` (plus .ttf or .otf) in the `folderFont` folder of the app's
     * files, when it is there. [textLine] is the template's line count; the text's own breaks set
     * the lines.
     */
    fun addCustomTextStickerToScreen(text: String, textLine: Int, align: Layout.Alignment, textSize: Float,
                                     folderFont: String, textFont: String?, textColor: String?): TextSticker {
        // The sticker is styled and stored but not passed to onAdd; the caller is the one that
        // places it.
        val sticker = TextSticker(text)
        val data = MTTextData(text)
        // Fractional sizes are truncated, so 18.9 becomes 18 dp.
        data.size = textSize.toInt()
        data.alignText = when (align) {
            Layout.Alignment.ALIGN_NORMAL -> MTAlignText.LEFT
            Layout.Alignment.ALIGN_OPPOSITE -> MTAlignText.RIGHT
            else -> MTAlignText.CENTER
        }
        // Color.parseColor throws IllegalArgumentException for a spelling it doesn't know, such as
        // the three-digit "#fff", and that exception is caught here.
        try {
            if (!textColor.isNullOrEmpty()) data.textColor = Color.parseColor(textColor)
        } catch (e: IllegalArgumentException) {
            // a colour the template spells otherwise keeps the default white
        }
        if (!textFont.isNullOrEmpty()) {
            val dir = File(context.filesDir, folderFont)
            // Tries the exact name, then .ttf, then .otf; the first regular file found wins. With
            // no match the font map gets no entry, and applyData passes a null typeface.
            val file = listOf(textFont, "$textFont.ttf", "$textFont.otf").map { File(dir, it) }.firstOrNull { it.isFile }
            if (file != null) mTypeface[sticker] = Typeface.createFromFile(file)
        }
        mTextData[sticker] = data
        applyData(sticker, data)
        return sticker
    }

    /** The text styles' locks follow the purchase state. */
    fun updateBuyVip(premium: Boolean) {
        // Writes the shared flag that StickerConstant.isPremium returns, then rebinds the style
        // rows. Before the style panel has an adapter only the flag changes.
        StickerConstant.premium = premium
        editText.mStyleTextViewAdapter?.notifyDataSetChanged()
    }

    /**
     * Same as updateBuyVip, but for the flag that isUnLockAds returns.
     */
    fun updateIsVideo(unLockAds: Boolean) {
        StickerConstant.unLockAds = unLockAds
        editText.mStyleTextViewAdapter?.notifyDataSetChanged()
    }

    /** The text category was unlocked by a video. */
    fun updateItem() {
        editText.updateItemCate()
    }

    private fun loadQuotes() {
        val url = baseUrlQuote + urlQuote
        // Skips the fetch when no address is set or this address already gave quotes. A failed or
        // empty load leaves loadedQuoteUrl unchanged, so the next opening of the input tries
        // again.
        if (url.isEmpty() || url == loadedQuoteUrl) return
        Thread {
            val quotes = ArrayList<String>()
            try {
                // Uses a new client for each fetch. The body must be a JSON object with a "quotes"
                // array; anything else throws and yields no quotes.
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) {
                        val array = JSONObject(response.body()!!.string()).getJSONArray("quotes")
                        for (i in 0 until array.length()) quotes.add(array.getString(i))
                    }
                }
            } catch (e: Exception) {
                // no quotes without the network: the input still takes typed text
            }
            mainHandler.post {
                // Only a non-empty result marks the address as loaded.
                if (quotes.isNotEmpty()) loadedQuoteUrl = url
                // An empty result also clears any quotes shown before.
                listQuote.clear()
                listQuote.addAll(quotes)
                findViewById<RecyclerView>(R.id.toTextOnRvQuote).adapter?.notifyDataSetChanged()
            }
        }.start()
    }

    private inner class QuoteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.mg_text_on_item_quote, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tv = holder.itemView as TextView
            tv.text = listQuote[position]
            tv.setOnClickListener {
                // The row's position is read at tap time, so the quote used is the one the row
                // holds now rather than at bind time.
                edtInput.setText(listQuote[holder.bindingAdapterPosition])
                edtInput.setSelection(edtInput.text.length)
            }
        }

        override fun getItemCount(): Int = listQuote.size
    }
}
