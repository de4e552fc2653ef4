/*
 * Describes one entry of OverlayResponseModel.list_folder. Gson reads the same nine JSON keys as
 * FolderElementModel, and each property takes the key in its @SerializedName rather than its own
 * name.
 */
package g3.module.libskymagic.entities

import com.google.gson.annotations.SerializedName

class FolderOverlayModel(
    @SerializedName("name_vi")var name_vi: String,
    @SerializedName("name_en")var name_en: String,
    @SerializedName("name_folder")var name_folder: String,
    @SerializedName("thumb_folder")var thumb_folder: String,
    @SerializedName("mode")var mode: String,
    @SerializedName("start_index")var start_index: Int,
    @SerializedName("total_file")var total_file: Int,
    @SerializedName("default_alpha")var default_alpha: Int,
    @SerializedName("watch_video")var watch_video: Boolean
)
