package g3.module.filtermodule.modle

/**
 * One overlay folder tab: folder is the folder's key, name_en and name_vi its shown names.
 */
data class ItemOverlayFolderModel(
    val folder: String,
    val name_en: String,
    val name_vi: String
)
