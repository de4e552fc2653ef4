/*
 * Response body that Gson fills from the snake_case JSON keys. It holds the URL pieces and the
 * folder list that DoubleExposureDataFactory expands into item links.
 */
package g3.magic.module.doubleexposure.entities

import com.google.gson.annotations.SerializedName

/**
 * The link strings are prefix, root and suffix pieces that get concatenated around folder and file
 * names.
 */
class DoubleExposureResponseModel(
        @SerializedName("start_link")
        val startLink: String,
        @SerializedName("center_link")
        val centerLink: String,
        @SerializedName("center_link_thumb")
        val centerLinkThumb: String,
        @SerializedName("end_link")
        val endLink: String,
        @SerializedName("root_folder")
        val rootFolder: String,
        @SerializedName("type_photo")
        val typePhoto: String,
        @SerializedName("list_folder")
        val listFolder: ArrayList<DoubleExposureFolderModel>)
