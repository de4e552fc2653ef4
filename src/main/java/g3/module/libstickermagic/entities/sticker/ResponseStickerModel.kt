package g3.module.libstickermagic.entities.sticker

/**
 * The sticker catalogue: each folder's images are start_link + folder + "%2F" + i + "." + type_photo,
 * for i in 1..total_file, and its icon start_link + folder + "%2Ficon." + type_photo.
 */
data class ResponseStickerModel(
    val start_link: String,
    val list_folder: ArrayList<ResponseFolderSticker>
)

data class ResponseFolderSticker(
    val name_en: String,
    val name_vi: String,
    val folder: String,
    val total_file: Int,
    val size_free: Int,
    val type_photo: String
)
