package g3.module.libstickermagic.texton.style

import android.content.Context
import android.graphics.Color

/** The ready-made text looks of the template list. */
class MTManagerStyles(private val context: Context) {

    val stylesArrayList: ArrayList<MTStyles>
        get() {
            val list = ArrayList<MTStyles>()
            for (look in LOOKS) {
                list.add(MTStyles(Color.parseColor(look[0]), Color.parseColor(look[1]), look[2].toFloat(),
                    Color.parseColor(look[3]), look[4].toFloat()))
            }
            return list
        }

    companion object {
        // text colour, outline colour, outline width, shadow colour, shadow offset
        private val LOOKS = arrayOf(
            arrayOf("#FFFFFF", "#000000", "2", "#000000", "0"),
            arrayOf("#000000", "#FFFFFF", "2", "#000000", "0"),
            arrayOf("#FFEB3B", "#E91E63", "3", "#000000", "2"),
            arrayOf("#FFFFFF", "#2196F3", "4", "#0D47A1", "3"),
            arrayOf("#FF5722", "#FFFFFF", "2", "#000000", "4"),
            arrayOf("#8BC34A", "#1B5E20", "3", "#000000", "2"),
            arrayOf("#E91E63", "#FFFFFF", "3", "#880E4F", "3"),
            arrayOf("#00BCD4", "#000000", "2", "#006064", "4"),
            arrayOf("#FFFFFF", "#9C27B0", "5", "#4A148C", "2"),
            arrayOf("#FFC107", "#000000", "4", "#FF5722", "5")
        )

        /** The text without the invisible marks (zero-width characters) a style may have left in it. */
        fun clearStyles(text: String): String {
            return text.replace(Regex("[\\u200B-\\u200D\\uFEFF]"), "")
        }
    }
}
