package g3.module.home.model

/**
 * One tile of a home filter list: the feature key (title) that sets the tile's shape, the name
 * shown under it, and the image it shows (mList, handed to Glide as it is).
 */
data class FilterModel(val title: String, val name: String, val mList: String)
