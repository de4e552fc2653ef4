package g3.module.libstickermagic.entities

/** The text templates' ads setting: the share (0-100) of the styles, from the end of the list, that are locked. */
data class AdsTextTemplate(val percent_text: Int?)
