/*
 * Lists the five ratios offered for an oval crop; each call builds new CropItems, all unselected,
 * with point holding width and height.
 */
package g3.module.cropmagic.`object`

import android.graphics.Point
import g3.module.cropmagic.bean.CropItem

/**
 * The ratios offered for an oval crop.
 */
class OvalUtils {
    fun createListCropItem(): ArrayList<CropItem> = arrayListOf(
        CropItem("1:1", Point(1, 1)),
        CropItem("3:4", Point(3, 4)),
        CropItem("2:3", Point(2, 3)),
        CropItem("4:3", Point(4, 3)),
        CropItem("3:2", Point(3, 2))
    )
}
