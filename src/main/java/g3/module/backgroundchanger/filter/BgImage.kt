package g3.module.backgroundchanger.filter

/** One blur level of the blur list. */
data class BgImage(
    val uri: String,
    val uriThumb: String,
    val name: String,
    val folder: String?,
    val blurValue: Int
) {
    var isLiked: Boolean = false
}
