package g3.magic.module.focus.entities

import com.google.gson.annotations.SerializedName

/**
 * The shape catalogue: shape i (1..total_file) is the image start_link + root_folder + "%2F" + i + "." + type_photo.
 */
data class FocusShapeResponseModel(
    @SerializedName("start_link") var start_link: String,
    @SerializedName("root_folder") var root_folder: String,
    @SerializedName("type_photo") var type_photo: String,
    @SerializedName("total_file") var total_file: Int
)
