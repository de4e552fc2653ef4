package g3.module.g3libfilter.data.entities

import android.graphics.PorterDuff

/**
 * One filter tile: its image (linkFilter), the photo thumbnail it is shown over (linkOrigin),
 * its place in its folder (index from 0, type) and how it is laid over the photo (mode, alpha in
 * percent).
 */
data class DataAllFilter(
    val nameFolder: String,
    val index: Int,
    val linkFilter: String,
    val linkOrigin: String,
    val listFolder: FolderFilterModel,
    val mode: PorterDuff.Mode,
    var alpha: Int,
    val type: DataPosition,
    val typeAds: String
)
