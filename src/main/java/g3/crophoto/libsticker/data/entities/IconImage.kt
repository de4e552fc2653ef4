package g3.crophoto.libsticker.data.entities

/** One sticker picture of a folder. */
data class IconImage(val url: String)
