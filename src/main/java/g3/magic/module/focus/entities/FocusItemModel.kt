package g3.magic.module.focus.entities

import com.google.gson.annotations.SerializedName

/** One focus shape: the link of its mask image (opaque inside the shape). */
data class FocusItemModel(
    @SerializedName("link_download") var link_download: String
)
