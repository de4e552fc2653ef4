// Stand-in for com.google.android.renderscript.Toolkit (the RenderScript intrinsics replacement toolkit, never
// published to a Maven repository): a replacement written in this project, not the original toolkit. Only blur.
package com.google.android.renderscript

import android.graphics.Bitmap

object Toolkit {

    /**
     * Returns a blurred copy of [inputBitmap]; the input is left as it is. Three box-blur passes in each direction
     * come close to a Gaussian blur of the given radius (in pixels, 1..25).
     */
    fun blur(inputBitmap: Bitmap, radius: Int = 5): Bitmap {
        require(radius in 1..25) { "radius must be between 1 and 25, was $radius" }
        val width = inputBitmap.width
        val height = inputBitmap.height
        val pixels = IntArray(width * height)
        inputBitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val buffer = IntArray(pixels.size)
        // Each pass of a box of half-width r spreads like a Gaussian of variance r(r+1)/3, so three passes of
        // r = radius / 2 (at least 1) give a spread close to a Gaussian of sigma ~ radius / 2.
        val boxRadius = maxOf(1, radius / 2)
        repeat(3) {
            boxBlur(pixels, buffer, width, height, boxRadius, horizontal = true)
            boxBlur(buffer, pixels, width, height, boxRadius, horizontal = false)
        }
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        output.setPixels(pixels, 0, width, 0, 0, width, height)
        return output
    }

    /** One box blur of half-width [r] along rows or columns, from [src] into [dst]; edges repeat the last pixel. */
    private fun boxBlur(src: IntArray, dst: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val window = 2 * r + 1
        for (line in 0 until lines) {
            val start = if (horizontal) line * width else line
            val step = if (horizontal) 1 else width
            var a = 0
            var red = 0
            var green = 0
            var blue = 0
            for (i in -r..r) {
                val p = src[start + i.coerceIn(0, length - 1) * step]
                a += p ushr 24
                red += (p shr 16) and 0xff
                green += (p shr 8) and 0xff
                blue += p and 0xff
            }
            for (i in 0 until length) {
                dst[start + i * step] = ((a / window) shl 24) or ((red / window) shl 16) or
                        ((green / window) shl 8) or (blue / window)
                val out = src[start + (i - r).coerceIn(0, length - 1) * step]
                val into = src[start + (i + r + 1).coerceIn(0, length - 1) * step]
                a += (into ushr 24) - (out ushr 24)
                red += ((into shr 16) and 0xff) - ((out shr 16) and 0xff)
                green += ((into shr 8) and 0xff) - ((out shr 8) and 0xff)
                blue += (into and 0xff) - (out and 0xff)
            }
        }
    }
}
