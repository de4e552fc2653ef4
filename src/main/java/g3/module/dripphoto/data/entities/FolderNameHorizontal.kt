package g3.module.dripphoto.data.entities

/** A background folder: its title (as the backgrounds name it) and its names in English and Vietnamese. */
data class FolderNameHorizontal(val title: String, val nameEn: String, val nameVi: String)
