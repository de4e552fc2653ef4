/*
 * Carries the sky catalogue reply, which Gson fills by the serialized names; createData joins
 * start_link, root_folder, each folder's name_folder and type_photo into item links.
 */
package g3.module.libskymagic.entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class SkyResponseModel(
    @SerializedName("start_link")
    var start_link:String,
    @SerializedName("center_link")
    var center_link:String,
    @SerializedName("center_link_thumb")
    var center_link_thumb:String,
    @SerializedName("end_link")
    var end_link:String,
    @SerializedName("root_folder")
    var root_folder:String,
    @SerializedName("type_photo")
    var type_photo:String,
    @SerializedName("list_folder")
    var list_folder: ArrayList<FolderSkyModel>
)
