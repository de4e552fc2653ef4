package g3.magic.module.homescreen.entities

import com.google.gson.annotations.SerializedName

/**
 * One photo of a slide-top or list section. The link fields are not in the feed: MagicHomeDataFactory.readDataHome
 * builds them.
 */
data class MagicHomePropertyListPhoto(
    @SerializedName("funtion")
    var funtion: String,
    @SerializedName("title")
    var title: List<MagicHomeTitle>,
    @SerializedName("cate")
    var cate: String,
    @SerializedName("index")
    var index: Int
) {
    var linkCoverEN: String = ""
    var linkCoverVI: String = ""
    var linkCoverHI: String = ""
    var linkCoverDE: String = ""
    var linkCoverForList: String = ""
}
