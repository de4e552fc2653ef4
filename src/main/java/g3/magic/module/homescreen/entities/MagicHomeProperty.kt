package g3.magic.module.homescreen.entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * What a section shows. Image links are built from folder, language_support ("en,vi,hi,de" folder names),
 * prefix, a number from start_index and type_photo; list_banner is filled from them, not read from the feed.
 */
data class MagicHomeProperty(
    @SerializedName("funtion")
    var funtion: String,
    @SerializedName("title")
    var title: List<MagicHomeTitle>,
    @SerializedName("folder")
    var folder: String,
    @SerializedName("language_support")
    var language_support: String,
    @SerializedName("prefix")
    var prefix: String,
    @SerializedName("type_photo")
    var type_photo: String,
    @SerializedName("start_index")
    var start_index: Int,
    @SerializedName("total_photo")
    var total_photo: Int,
    @SerializedName("name_text")
    var name_text: String,
    @SerializedName("cate")
    var cate: String,
    @SerializedName("start_link_over")
    var start_link_over: String,
    @SerializedName("size")
    var size: String,
    @SerializedName("show_all")
    var show_all: Boolean,
    @SerializedName("list_photo")
    var list_photo: ArrayList<MagicHomePropertyListPhoto>,
    @SerializedName("list_banner")
    var list_banner: ArrayList<MagicHomePropertyListBanner>
)
