package g3.module.home.model

/**
 * A picked photo of the gallery's selection mode: its position in the grid and its path.
 */
data class SaveGalleryModel(val postion: Int, val path: String)
