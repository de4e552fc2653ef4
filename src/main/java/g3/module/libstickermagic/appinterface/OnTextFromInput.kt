package g3.module.libstickermagic.appinterface

import g3.module.libstickermagic.texton.style.MTAlignText

/** The text input: applied with its text, line count and alignment, or closed. */
interface OnTextFromInput {
    fun onAddText() {}
    fun onApply(text: String, lineCount: Int, mAlignText: MTAlignText)
    fun onClose()
    fun onHideFont() {}
    fun onShowViewInput()
}
