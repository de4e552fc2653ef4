package g3.module.home.appinterface

/**
 * Actions of the gallery screen (GalleryActivity) that the app decides: edit, collage and video
 * from the selection bar, edit and share from the single-photo viewer.
 */
interface GalleryListener {
    fun onClickEditGallery(path: String)
    fun onClickCollageGallery(listPath: ArrayList<String>)
    fun onClickMakeVideoGallery(listPath: ArrayList<String>)
    fun onClickViewEditGallery(path: String)
    fun onClickViewShareGallery(path: String)
}
