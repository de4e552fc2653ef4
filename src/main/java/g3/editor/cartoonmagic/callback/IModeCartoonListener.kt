/*
 * Callback fired with the chosen blend mode and its row index.
 */
package g3.editor.cartoonmagic.callback

import android.graphics.PorterDuff

interface IModeCartoonListener {
    fun onSelectMode(mode: PorterDuff.Mode, position: Int)
}
