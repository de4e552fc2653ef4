/*
 * Callback that receives a list position and an item, which may be null.
 */
package g3.module.libstickermagic.appinterface

import g3.module.libstickermagic.entities.sticker.ItemStickerModel

interface OnClickListenerSticker {
    fun onClickAddSticker(position: Int, item: ItemStickerModel?)
}
