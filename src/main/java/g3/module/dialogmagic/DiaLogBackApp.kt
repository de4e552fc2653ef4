package g3.module.dialogmagic

import android.app.AlertDialog
import android.content.Context
import g3.editor.R

/**
 * Asks whether to leave the screen (or the app). onResult gets true for "yes" and false for "no";
 * backing out of the dialog answers nothing.
 */
class DiaLogBackApp(private val context: Context, private val onResult: (Boolean) -> Unit) {

    fun show() {
        AlertDialog.Builder(context)
            .setMessage(R.string.back_app_message)
            .setPositiveButton(R.string.text_button_yes) { _, _ -> onResult(true) }
            .setNegativeButton(R.string.text_button_no) { _, _ -> onResult(false) }
            .show()
    }
}
