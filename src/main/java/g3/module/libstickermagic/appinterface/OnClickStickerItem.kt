/*
 * Callback that receives a tapped sticker item, which is never null.
 */
package g3.module.libstickermagic.appinterface

import g3.module.libstickermagic.entities.sticker.ItemStickerModel

interface OnClickStickerItem {
    fun onClickStickerItem(item: ItemStickerModel)
}
