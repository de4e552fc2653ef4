package g3.magic.module.homescreen.entities

import com.google.gson.annotations.SerializedName

/**
 * One section of the home feed. type is "SLIDE_TOP", "BANNER", "LIST", or another kind the screen shows as is.
 */
data class MagicHomeDataModel(
    @SerializedName("type")
    var type: String,
    @SerializedName("property")
    var property: MagicHomeProperty
)
