package g3.magic.sky.module.apputil

import android.graphics.PorterDuff

/** Blend modes of the sky tools. */
class ConfigMode {

    /** The mode of a slider of the sky tab: 6 overlay, 7 multiply, 8 lighten, 9 screen, 10 darken, 11 add. */
    fun getModeImage(position: Int): PorterDuff.Mode = when (position) {
        6 -> PorterDuff.Mode.OVERLAY
        7 -> PorterDuff.Mode.MULTIPLY
        8 -> PorterDuff.Mode.LIGHTEN
        9 -> PorterDuff.Mode.SCREEN
        10 -> PorterDuff.Mode.DARKEN
        11 -> PorterDuff.Mode.ADD
        else -> PorterDuff.Mode.SRC_OVER
    }

    /**
     * The mode of item [position] (from 1) of a folder whose mode is [mode]: one name ("screen") for every item, or
     * names separated by commas, one per item. An unknown name is plain drawing over.
     */
    fun getModeByPos(mode: String, position: Int): PorterDuff.Mode {
        val names = mode.split(",").map { it.trim().lowercase() }
        val name = names.getOrNull(position - 1) ?: names[0]
        return when (name) {
            "overlay" -> PorterDuff.Mode.OVERLAY
            "multiply" -> PorterDuff.Mode.MULTIPLY
            "lighten" -> PorterDuff.Mode.LIGHTEN
            "screen" -> PorterDuff.Mode.SCREEN
            "darken" -> PorterDuff.Mode.DARKEN
            "add" -> PorterDuff.Mode.ADD
            else -> PorterDuff.Mode.SRC_OVER
        }
    }
}
