package g3.module.creativeframemagic.data.entities.creativeframe

/**
 * One category of creative frames in the catalogue: its folder, its titles (English and
 * Vietnamese), how many frames it holds (numbered 1..size) and how many of them are free.
 */
data class ListPhotoFrameMagic(
    val folder: String,
    val name: String,
    val name_vi: String?,
    val size: Int,
    val size_free: Int
)
