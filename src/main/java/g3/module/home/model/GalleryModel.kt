package g3.module.home.model

/**
 * One photo of the gallery grid: its file path and whether it is picked in selection mode.
 */
data class GalleryModel(val mPath: String, var mSelectItemClick: Boolean)
