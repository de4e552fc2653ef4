package g3.module.libstickermagic.appinterface

import g3.module.libstickermagic.texton.style.MTAlignText

/** The text input of the text panel. */
interface OnTextFromInput {
    fun onApply(text: String, line: Int, align: MTAlignText)
    fun onClose()
    fun onShowViewInput()
    fun onAddText() {}
    fun onHideFont() {}
}
