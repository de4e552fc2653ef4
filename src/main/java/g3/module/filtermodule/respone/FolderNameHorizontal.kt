package g3.module.filtermodule.respone

/**
 * One folder tab: title is the folder's key, nameEn and nameVi its shown names.
 */
data class FolderNameHorizontal(
    val title: String,
    val nameEn: String,
    val nameVi: String
)
