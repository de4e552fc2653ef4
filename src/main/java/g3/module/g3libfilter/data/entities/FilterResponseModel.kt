package g3.module.g3libfilter.data.entities

/**
 * The filter catalogue: filter i of a folder is the image
 * start_link + root_folder + "%2F" + name_folder + "%2F" + i + "." + type_photo (i from 1 to
 * total_file). An empty start_link means the catalogue's own base address.
 */
data class FilterResponseModel(
    val start_link: String,
    val root_folder: String,
    val type_photo: String,
    val list_folder: ArrayList<FolderFilterModel>
)

/**
 * One folder of filters. Filters 0..sizeFree are free; the others are locked as typeAds says
 * (REWARD, REWARD_INTERSTITIAL, INAPP or FREE). mode is the PorterDuff mode that lays the filter
 * image over the photo, alpha its strength in percent.
 */
data class FolderFilterModel(
    val name_folder: String,
    val name_en: String,
    val name_vi: String,
    val total_file: Int,
    val sizeFree: Int?,
    val typeAds: String,
    val mode: String,
    val alpha: Int
)
