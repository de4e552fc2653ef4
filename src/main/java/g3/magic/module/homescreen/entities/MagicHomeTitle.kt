package g3.magic.module.homescreen.entities

import com.google.gson.annotations.SerializedName

/**
 * A title in one language; a title list holds vi, en (the default), hi, de in that order.
 */
data class MagicHomeTitle(
    @SerializedName("text")
    var text: String
)
