/*
 * Fixed lists of blend modes and their display labels, paired by index, so SRC_OVER at index 0 is
 * shown as Default.
 */
package g3.editor.cartoonmagic.mode

import android.graphics.PorterDuff

object PorterDuffXfermodeList {
    val LIST_MODE = arrayListOf(
        PorterDuff.Mode.SRC_OVER,
        PorterDuff.Mode.SCREEN,
        PorterDuff.Mode.OVERLAY,
        PorterDuff.Mode.LIGHTEN,
        PorterDuff.Mode.ADD,
        PorterDuff.Mode.MULTIPLY,
        PorterDuff.Mode.DARKEN
    )

    val LIST_MODE_VIEW = arrayListOf(
        "Default",
        "Screen",
        "Overlay",
        "Lighten",
        "Add",
        "Multiply",
        "Darken"
    )
}
