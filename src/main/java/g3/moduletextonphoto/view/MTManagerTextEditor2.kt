package g3.moduletextonphoto.view

import android.app.Activity
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker

/**
 * Keeps the text sticker of the sticker view being edited: its tools are shown for one text
 * sticker at a time, and its text is typed again through the input ([MTInputText]).
 */
class MTManagerTextEditor2(private val activity: Activity) {
    private var stickerView: StickerView? = null
    private var textSticker: TextSticker? = null
    // The input that types the text again; it hands itself over when made.
    internal var inputText: MTInputText? = null

    fun setStickerView(stickerView: StickerView) {
        this.stickerView = stickerView
    }

    /** Shows the tools for [sticker], which becomes the one being edited. */
    fun showEditorTools(sticker: TextSticker) {
        textSticker = sticker
    }

    /** The tools close; the sticker stays the one a new input edits. */
    fun hideEditorTools() {
    }

    /** Opens the input on the text sticker being edited (else the sticker view's current one). */
    fun showEditText() {
        val sticker = textSticker ?: stickerView?.currentSticker as? TextSticker ?: return
        textSticker = sticker
        inputText?.showInputText()
    }

    /** The typed [text] replaces the edited sticker's picture; the sticker keeps its place. */
    internal fun applyText(text: String) {
        val sticker = textSticker ?: return
        if (text.isEmpty()) return
        sticker.setDrawable(TextSticker(activity, text).drawable)
        stickerView?.invalidate()
    }
}
