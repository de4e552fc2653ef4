package g3.module.libstickermagic.appinterface

import g3.magic.module.stickerview.customview.sticker.TextSticker

/** A text typed in the text panel: a new sticker to add, or the sticker being edited, changed. */
interface OnAddTextToScreen {
    fun onAdd(sticker: TextSticker)
    fun onUpdate(sticker: TextSticker)
}
