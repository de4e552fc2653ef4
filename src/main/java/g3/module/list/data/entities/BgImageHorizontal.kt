package g3.module.list.data.entities

/** One background picture of a category: the picture and its list thumbnail. */
data class BgImageHorizontal(
    val uri: String = "",
    val uriThumb: String = "",
    var isLiked: Boolean = false
)
