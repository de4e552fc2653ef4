package g3.magic.module.homescreen.entities

import com.google.gson.annotations.SerializedName

/**
 * The home feed: start_link is the root of every image link in it, data its sections in screen order.
 */
data class MagicHomeResponseModel(
    @SerializedName("start_link")
    var start_link: String,
    @SerializedName("data")
    var data: List<MagicHomeDataModel>
)
