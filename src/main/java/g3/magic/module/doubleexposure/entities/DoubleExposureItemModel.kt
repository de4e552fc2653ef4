package g3.magic.module.doubleexposure.entities

/**
 * One image of the catalogue: its thumbnail and full-size links, its number in its folder (index),
 * the folder's name (title) and position in the folder list, and the folder's free count.
 */
data class DoubleExposureItemModel(
        val startRadius: Boolean,
        val endRadius: Boolean,
        val linkThumb: String,
        val linkImage: String,
        val positionFolderParent: Int,
        val title: String,
        val index: Int,
        val size_free: Int)
