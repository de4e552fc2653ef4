/*
 * Builds a new random shader each time a getter is read. Each shader spreads two or three random
 * opaque colours across the size box as a linear, radial or sweep gradient. Both sides of the box
 * are clamped to at least 1 px.
 */
package g3.module.libstickermagic.texton.style

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import java.util.Random
import kotlin.math.max

/** Random colour gradients over a text box of [size] (px), for the "random" text style. */
class MTGradientManager(private val context: Context, private val size: Point) {
    private val random = Random()

    private fun randomColor(): Int = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256))

    /**
     * 2 + nextInt(2) gives 2 or 3 colours; the null positions spread them evenly.
     */
    private fun randomColors(): IntArray = IntArray(2 + random.nextInt(2)) { randomColor() }

    /**
     * The clamp keeps a zero or negative size from collapsing the gradient's span.
     */
    private val w: Float get() = max(1, size.x).toFloat()
    private val h: Float get() = max(1, size.y).toFloat()

    val randomLinearGradient: Shader
        get() = LinearGradient(0f, 0f, w, h, randomColors(), null, Shader.TileMode.MIRROR)

    /**
     * A 200x100 box gives centre (100,50) and radius 100; MIRROR reflects the colours beyond that
     * radius.
     */
    val randomRadialGradient: Shader
        get() = RadialGradient(w / 2, h / 2, max(w, h) / 2, randomColors(), null, Shader.TileMode.MIRROR)

    val randomSweepGradient: Shader
        get() = SweepGradient(w / 2, h / 2, randomColors(), null)
}
