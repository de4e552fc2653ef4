package g3.module.libdispersioneffect.entities

import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * One flying particle: a tile (by index) drawn at (xDraw, yDraw) with alphaDraw. It starts from
 * its tile's place (xOld, yOld) and flies at most distance pixels, out from the circle or in
 * towards it, fading as it goes out and showing as it comes in. scale is its drawn size.
 */
class BitmapDraw(
    val index: Int,
    val xOld: Float,
    val yOld: Float,
    var xDraw: Float,
    var yDraw: Float,
    val alphaOld: Float,
    var alphaDraw: Float,
    val distance: Float,
    var checkMode: Boolean,
    val scale: Double
) {
    // Steps since the last start: a particle speeds up as it flies.
    private var step = 0

    val isStart: Boolean get() = distance > 0f

    fun restart() {
        step = 0
    }

    /** One step away from the circle centre; degrees is the angle from the vertical. */
    fun runAnimModeOut(degrees: Double, modeX: Float, modeY: Float, speed: Float) {
        val move = nextMove(speed)
        val rad = Math.toRadians(if (degrees.isNaN()) 45.0 else degrees)
        xDraw += (modeX * sin(rad) * move).toFloat()
        yDraw += (modeY * cos(rad) * move).toFloat()
        val flown = hypot(xDraw - xOld, yDraw - yOld)
        alphaDraw = (alphaOld * (1f - flown / distance)).coerceIn(0f, alphaOld)
    }

    /**
     * One step towards the circle centre. Just after a start (checkMode) the particle is first put
     * distance pixels out on the far side of its tile, so that it flies back in over its tile.
     */
    fun runAnimModeIn(degrees: Double, modeX: Float, modeY: Float, speed: Float) {
        val rad = Math.toRadians(if (degrees.isNaN()) 45.0 else degrees)
        if (checkMode) {
            checkMode = false
            xDraw = xOld + (modeX * sin(rad) * distance).toFloat()
            yDraw = yOld + (modeY * cos(rad) * distance).toFloat()
        }
        val move = nextMove(speed)
        xDraw -= (modeX * sin(rad) * move).toFloat()
        yDraw -= (modeY * cos(rad) * move).toFloat()
        val left = hypot(xDraw - xOld, yDraw - yOld)
        alphaDraw = (alphaOld * (1f - left / distance)).coerceIn(0f, alphaOld)
    }

    private fun nextMove(speed: Float): Double {
        step++
        return speed * (1.0 + step * 0.05) / scale
    }
}
