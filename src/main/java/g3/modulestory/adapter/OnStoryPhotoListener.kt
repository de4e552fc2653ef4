package g3.modulestory.adapter

import g3.libstoryui.network.DataPhotoObject
import g3.libstoryui.network.PhotoObject

/** A tap on a layout of the collage list: onSelectPhoto for one that is free or unlocked, onShowAds for a locked one. */
interface OnStoryPhotoListener {
    fun onSelectPhoto(position: Int, dataObject: DataPhotoObject, photoObject: PhotoObject, afterClick: () -> Unit)
    fun onShowAds(position: Int, item: DataPhotoObject)
    fun onSelectShowAll(listPhotoStory: List<DataPhotoObject>, folderName: String, photoObject: PhotoObject)
}
