/*
 * Offers English and Vietnamese. A choice sets the default locale and updates the activity's
 * resource configuration, then closes the dialog and calls onChange. Views already on screen keep
 * their text, so any reload is left to onChange.
 */
package g3.module.home.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import g3.module.home.R
import java.util.Locale

/**
 * Lets the user choose the app's language. onCancel runs on "Cancel"; choosing a language makes it
 * the default locale (the app reads Locale.getDefault()), closes the dialog and runs onChange.
 */
class DialogLanguage(
    private val activity: Activity,
    private val onCancel: () -> Unit,
    private val onChange: () -> Unit
) {
    private val dialog = Dialog(activity)

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_dialog_language)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<TextView>(R.id.txtLanguageEnglish).setOnClickListener {
            setLanguage(Locale.ENGLISH)
        }
        dialog.findViewById<TextView>(R.id.txtLanguageVietnamese).setOnClickListener {
            setLanguage(Locale("vi"))
        }
        dialog.findViewById<TextView>(R.id.txtCancelLanguage).setOnClickListener {
            // "Cancel" leaves the dialog open unless onCancel dismisses it.
            onCancel()
        }
    }

    private fun setLanguage(locale: Locale) {
        // setDefault changes the process-wide default locale, not only this screen's.
        Locale.setDefault(locale)
        val resources = activity.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        // Deprecated, but it changes the existing Resources object in place, so strings read from
        // it later use the new language.
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
        dialog.dismiss()
        onChange()
    }

    fun show() {
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the call is skipped then.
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
