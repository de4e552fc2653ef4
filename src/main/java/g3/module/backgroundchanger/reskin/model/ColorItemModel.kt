package g3.module.backgroundchanger.reskin.model

/**
 * One colour background: type SINGLE_COLOR fills with hueColor; GRADIENT_COLOR runs from hueColor (top) to
 * hueColorEnd (bottom). Colours are "#RRGGBB".
 */
data class ColorItemModel(
    val hueColor: String = "",
    val type: String = SINGLE_COLOR,
    val hueColorEnd: String = ""
) {
    var isLiked: Boolean = false

    companion object {
        const val SINGLE_COLOR = "SINGLE_COLOR"
        const val GRADIENT_COLOR = "GRADIENT_COLOR"
    }
}
