package g3.crophoto.libsticker.data.entities

/** A folder's tab in the title row. */
data class FolderStickerName(
    val nameFolder: String,
    val icon: String,
    val nameEn: String,
    val nameVi: String,
    val locked: Boolean
)
