package g3.module.libpotrait.data.entities

/**
 * One ratio of the ratio list: title, the two icons, and the ratio. ratioWith is width over
 * height; ratioHeight is the height term of the title (0 keeps the whole area).
 */
data class RatioImage(
    val title: String,
    val background: Int,
    val backgroundSelect: Int,
    val ratioWith: Float,
    val ratioHeight: Float
)
