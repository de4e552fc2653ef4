package g3.module.libstickermagic.appinterface

import g3.magic.module.stickerview.customview.sticker.Sticker
import g3.magic.module.stickerview.customview.sticker.TextSticker

/** A sticker on the layer chosen, deleted, or (a text sticker tapped again) opened for editing. */
interface OnListenerIconTool {
    fun onChoose(sticker: Sticker)
    fun onDelete(sticker: Sticker)
    fun onEdit(sticker: TextSticker)
}
