/*
 * Lists the eight ratios offered for a rectangular crop: square first, then the portrait ratios up
 * to 9:16, then the landscape ones.
 */
package g3.module.cropmagic.`object`

import android.graphics.Point
import g3.module.cropmagic.bean.CropItem

/**
 * The ratios offered for a rectangular crop.
 */
class RectangleUtils {
    /**
     * Each call builds new items, so selection marks on an earlier list never carry over.
     */
    fun createListCropItem(): ArrayList<CropItem> = arrayListOf(
        CropItem("1:1", Point(1, 1)),
        CropItem("4:5", Point(4, 5)),
        CropItem("3:4", Point(3, 4)),
        CropItem("2:3", Point(2, 3)),
        CropItem("9:16", Point(9, 16)),
        CropItem("4:3", Point(4, 3)),
        CropItem("3:2", Point(3, 2)),
        CropItem("16:9", Point(16, 9))
    )
}
