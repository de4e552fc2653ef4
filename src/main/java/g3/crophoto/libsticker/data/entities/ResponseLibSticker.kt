package g3.crophoto.libsticker.data.entities

/**
 * The library catalogue: a folder's icon is start_link + folder + "%2Ficon." + type_photo, its
 * pictures start_link + folder + "%2F" + i + "." + type_photo for i in 1..total_file.
 */
data class ResponseLibSticker(
    val start_link: String,
    val type_photo: String,
    val list_folder: ArrayList<ResponseLibStickerFolder>
)

data class ResponseLibStickerFolder(
    val folder: String,
    val name_en: String,
    val name_vi: String,
    val total_file: Int,
    val locked: Boolean
)
