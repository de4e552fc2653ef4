package g3.module.libstickermagic.entities.sticker

/** One sticker folder: its names, icon and stickers; the first size_free + 1 stickers are free. */
class FolderStickerModel(
    val name_en: String,
    val name_vi: String,
    val folder: String,
    val urlIcon: String,
    val inRoot: Boolean,
    val type: Int,
    val folder_position: Int,
    val folder_car_id: String,
    array_sticker: ArrayList<ItemStickerModel>,
    val size_free: Int
) {
    val arraySticker: ArrayList<ItemStickerModel> = array_sticker
}
