package g3.libstoryui.network

import java.io.Serializable

/**
 * A category of templates. type 0 is free; any other type is locked until unlocked. sku is the
 * category's in-app product, which the editor is not handed.
 */
class PhotoObject : Serializable {
    var folderName: String = ""
    var type: Int = 0
    var colorTypeList: String? = null
    var sku: String? = null
    var listDataPhoto: ArrayList<DataPhotoObject>? = null

    fun cloneWithOutSku(): PhotoObject {
        val photoObject = PhotoObject()
        photoObject.folderName = folderName
        photoObject.type = type
        photoObject.colorTypeList = colorTypeList
        photoObject.listDataPhoto = listDataPhoto
        return photoObject
    }
}
