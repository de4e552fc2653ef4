package g3.module.creativeframemagic.data.entities.creativeframe

/**
 * One frame of the editor's frame strip: its number in its category (from 1), its category, its
 * thumbnail link and its folder.
 */
data class DataAllFrame(
    val index: Int,
    val itemFrame: ListPhotoFrameMagic,
    val linkThumb: String,
    val nameFolder: String
)
