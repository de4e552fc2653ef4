package g3.module.libpotrait.data.entities

/**
 * One colour set of the portrait: the outer gradient (behind the frame) and the inner gradient
 * (inside the frame's shape), each as start and end colour strings ("#RRGGBB") and an angle in
 * degrees.
 */
data class ColorData(
    val startColorOutside: String,
    val endColorOutside: String,
    val rotateOutside: Int,
    val startColorInner: String,
    val endColorInner: String,
    val rotateInner: Int
)
