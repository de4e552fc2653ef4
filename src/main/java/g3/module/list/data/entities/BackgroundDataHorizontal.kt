package g3.module.list.data.entities

/** One category of the background catalogue. */
data class BackgroundDataHorizontal(
    val name: String = "",
    val listImage: MutableList<BgImageHorizontal>? = null
)
