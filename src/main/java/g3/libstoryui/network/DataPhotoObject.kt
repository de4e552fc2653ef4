package g3.libstoryui.network

import java.io.Serializable

/**
 * One template: its files are in category/folderName, thumb is its preview and listLayer its photo
 * slots, frames and texts, drawn in order. type 0 is free; any other type is locked.
 */
class DataPhotoObject : Serializable {
    var category: String? = null
    var folderName: String = ""
    var thumb: String? = null
    var type: Int = 0
    var colorType: String? = null
    var isFavourite: Boolean = false
    var listLayer: List<LayerObject>? = null
}
