package g3.editor.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import g3.editor.R

/**
 * containerDialogAds shows nothing; it only returns this.
 */
class DialogIntentAds(context: Context) : Dialog(context) {
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Sets the theme on the dialog's own wrapped context, not on the context passed in,
        // which the caller shares.
        this.context.setTheme(R.style.ThemeDialog)
        setContentView(R.layout.dialog_confirm_save_brush)
    }

    fun containerDialogAds():DialogIntentAds{

        return this
    }
}
