/*
 * init must run with a non-null context before show does anything; until then, and after an init
 * with null, every show call is silently dropped.
 */
package g3.modulestory.utils

import android.content.Context
import androidx.annotation.StringRes

/** Short toasts of the story module, shown with the application context. */
object Toast {
    private var context: Context? = null

    fun init(context: Context?) {
        if (context != null) {
            // Only the application context is kept, so this object never holds on to the caller's
            // activity.
            this.context = context.applicationContext
        }
    }

    fun show(text: String) {
        context?.let { android.widget.Toast.makeText(it, text, android.widget.Toast.LENGTH_SHORT).show() }
    }

    fun show(@StringRes text: Int) {
        context?.let { android.widget.Toast.makeText(it, text, android.widget.Toast.LENGTH_SHORT).show() }
    }
}
