/*
 * A bottom sheet that asks whether to save a photo and reports the answer through the callback.
 * containerNotify must be called after construction to wire the buttons, and it returns the same
 * dialog for chaining.
 */
package g3.editor.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import g3.editor.R

class BottomSheetDialog(context: Context, callback: (save: Boolean) -> Unit) :
    com.google.android.material.bottomsheet.BottomSheetDialog(context) {

    private val saveImage: (Boolean) -> Unit

    init {
        saveImage = callback
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_back_photo)

    }

    fun containerNotify(): BottomSheetDialog {
        listener()
        return this

    }

    /**
     * Cancel only dismisses; No and Save pass false or true to the callback but leave the sheet
     * open for the caller to close.
     */
    private fun listener() {
        var txtCancel = findViewById<TextView>(R.id.txtCancel)
        txtCancel!!.setOnClickListener {
            dismiss()
        }

        var txtNo = findViewById<TextView>(R.id.txtNo)
        txtNo!!.setOnClickListener {
            saveImage.invoke(false)
        }

        var txtSaveDialog = findViewById<TextView>(R.id.txtSaveDialog)
        txtSaveDialog!!.setOnClickListener {
            saveImage.invoke(true)
        }
    }
}
