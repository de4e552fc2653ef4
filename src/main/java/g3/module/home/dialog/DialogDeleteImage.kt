/*
 * Wraps a title-less Dialog, with a transparent window background, around the delete-confirmation
 * layout. The buttons are wired once in init. show is skipped while the activity is finishing, and
 * dismiss is skipped when the dialog is not showing.
 */
package g3.module.home.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import g3.module.home.R

/**
 * Asks before photos are deleted. onCancel runs on "No"; on "Yes" the dialog closes and onOk runs.
 */
class DialogDeleteImage(
    private val activity: Activity,
    private val onCancel: () -> Unit,
    private val onOk: () -> Unit
) {
    private val dialog = Dialog(activity)

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_dialog_delete_image)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // "No" does not close the dialog; onCancel has to, e.g. by calling dismiss.
        dialog.findViewById<TextView>(R.id.txtNoDeleteImage).setOnClickListener {
            onCancel()
        }
        dialog.findViewById<TextView>(R.id.txtYesDeleteImage).setOnClickListener {
            // The dialog closes before onOk runs, so onOk finds it already gone.
            dialog.dismiss()
            onOk()
        }
    }

    fun show() {
        if (!activity.isFinishing) {
            dialog.show()
        }
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
