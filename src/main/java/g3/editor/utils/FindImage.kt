/*
 * Finds the bounding box of every pixel with non-zero alpha in a bitmap. Columns and rows are
 * scanned separately for any visible pixel, and the first and last hits give the box. A fully
 * transparent bitmap yields an empty list; otherwise the list holds one PointBitmap.
 */
package g3.editor.utils

import android.graphics.Bitmap
import android.graphics.Color

class FindImage {
    fun findPointImage(bitmap: Bitmap): ArrayList<PointBitmap> {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val pixelWidthHeight = Array(width) { IntArray(height) }

        for (y in 0 until height) {
            for (x in 0 until width) {
                val index = y * width + x
                pixelWidthHeight[x][y] = Color.alpha(pixels[index])
            }
        }


        val listX: ArrayList<Int> = ArrayList()
        val listY: ArrayList<Int> = ArrayList()

        val listPointBitmap: ArrayList<PointBitmap> = arrayListOf()


        loop@ for (x in 0 until width) {
            for (y in 0 until height) {
                if (pixelWidthHeight[x][y] > 0) {
                    listX.add(x)
                    // Stops at the first visible pixel, so each column is added once and listX
                    // stays ascending.
                    continue@loop;
                }
            }
        }

        loop@ for (y in 0 until height) {
            for (x in 0 until width) {
                if (pixelWidthHeight[x][y] > 0) {
                    listY.add(y)
                    continue@loop;
                }
            }
        }
        if (listX.isNotEmpty()){
            // endX and endY get the span, which is last minus first: visible columns 3 through 7
            // give startX 3 and endX 4.
            listPointBitmap.add(PointBitmap(listX[0],listY[0],listX[listX.size -1] - listX[0],listY[listY.size -1]- listY[0]))
        }


        return listPointBitmap
    }

    data class PointBitmap(val startX: Int, val startY: Int, val endX: Int, val endY: Int)
}
