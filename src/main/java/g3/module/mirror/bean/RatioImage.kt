package g3.module.mirror.bean

/**
 * One ratio in the ratio list: title, the two icons, and the ratio width:height it crops the
 * photo to (0:0 keeps the photo's own ratio).
 */
data class RatioImage(
    val title: String,
    val background: Int,
    val backgroundSelect: Int,
    val ratioWidth: Int,
    val ratioHeight: Int
)
