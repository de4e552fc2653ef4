package g3.editor.cartoonmagic.callback

import android.graphics.PorterDuff

interface IModeCartoonListener {
    /**
     * The adapter always passes LIST_MODE[position], so mode is non-null there.
     */
    fun onSelectMode(mode: PorterDuff.Mode?, position: Int)
}
