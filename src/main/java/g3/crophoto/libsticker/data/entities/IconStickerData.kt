package g3.crophoto.libsticker.data.entities

/** One folder of the sticker library: its names, icon, lock and pictures. */
data class IconStickerData(
    val title: String,
    val icon: String,
    val nameEn: String,
    val nameVi: String,
    val locked: Boolean,
    val listImage: ArrayList<IconImage>
)
