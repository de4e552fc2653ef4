package g3.module.brush.data.entities

import com.google.gson.annotations.SerializedName

/** One brush of the catalogue: its thumbnail, the icons it stamps in turn, and whether it takes the chosen colour. */
data class BrushData(
    @SerializedName("thumb") var thumb: String,
    @SerializedName("list_icon") var listIcon: ArrayList<String>,
    @SerializedName("is_color") var isColor: Boolean
)
