package g3.module.libstickermagic.appinterface

import g3.magic.module.stickerview.customview.sticker.Sticker
import g3.magic.module.stickerview.customview.sticker.TextSticker

/** A sticker of the layer chosen, a text sticker tapped again to edit it, a sticker deleted. */
interface OnListenerIconTool {
    fun onChoose(sticker: Sticker)
    fun onEdit(sticker: TextSticker)
    fun onDelete(sticker: Sticker)
}
