package g3.module.backgroundchanger.emoji

/** One emoji pattern of the catalogue: its list icon and the tile drawn behind the person. */
data class DataDetailEmoji(
    val urlIcon: String = "",
    val urlFrames: String = "",
    var isLiked: Boolean = false
)
