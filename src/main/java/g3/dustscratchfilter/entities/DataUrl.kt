package g3.dustscratchfilter.entities

/** One effect overlay: its list icon and the picture laid over the background. */
data class DataUrl(
    val link_icon: String = "",
    val link_image: String = "",
    var isLiked: Boolean = false
)
