package g3.module.cropmagic.bean

import android.graphics.Point

/**
 * One preset of the crop lists: its label and the ratio it locks, width to height in point.
 */
class CropItem(val title: String, val point: Point) {
    private var selected = false

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun isSelected(): Boolean = selected
}
