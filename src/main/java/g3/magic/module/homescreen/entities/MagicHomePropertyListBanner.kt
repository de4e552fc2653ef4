package g3.magic.module.homescreen.entities

/**
 * One banner's image links per language (en, vi, hi, de), and the links of its name-text image.
 */
class MagicHomePropertyListBanner {
    var banner_make_link_en: String = ""
    var banner_make_link_vi: String = ""
    var banner_make_link_hi: String = ""
    var banner_make_link_de: String = ""
    var banner_make_link_name_text_en: String = ""
    var banner_make_link_name_text_vi: String = ""
    var banner_make_link_name_text_hi: String = ""
    var banner_make_link_name_text_de: String = ""
}
