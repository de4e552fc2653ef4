package g3.module.dialogmagic

import android.app.AlertDialog
import android.content.Context
import g3.editor.R

/**
 * Tells the user that no person could be cut out of the photo. onBack runs when the dialog is
 * closed, however it is closed.
 */
class DiaLogCutPeople(private val context: Context, private val onBack: () -> Unit) {

    fun show() {
        AlertDialog.Builder(context)
            .setMessage(R.string.message_cut_img_error)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onBack() }
            .show()
    }
}
