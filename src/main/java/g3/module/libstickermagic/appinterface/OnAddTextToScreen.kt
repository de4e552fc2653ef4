package g3.module.libstickermagic.appinterface

import g3.magic.module.stickerview.customview.sticker.TextSticker

/** A text made in the text panel: a new sticker to put on the layer, or one already there changed. */
interface OnAddTextToScreen {
    fun onAdd(sticker: TextSticker)
    fun onUpdate(sticker: TextSticker)
}
