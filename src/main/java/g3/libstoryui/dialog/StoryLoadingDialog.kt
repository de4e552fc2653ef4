/*
 * Builds, but does not show, a spinner dialog with no title.
 */
package g3.libstoryui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/** The spinner shown while a template list loads. */
class StoryLoadingDialog {
    fun loadingDialog(activity: Activity): Dialog {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(ProgressBar(activity))
        // The transparent window background leaves only the spinner visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back and outside taps cannot close it; the caller must dismiss it.
        dialog.setCancelable(false)
        return dialog
    }
}
