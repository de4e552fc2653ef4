/*
 * Reuses the color picker's bottom sheet and only swaps in the app's bottom sheet theme.
 */
package g3.editor.fragment

import g3.editor.R

import net.margaritov.preference.colorpicker.MyBottomSheetFragment

class ColorSheetFragment : MyBottomSheetFragment() {

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }
}
