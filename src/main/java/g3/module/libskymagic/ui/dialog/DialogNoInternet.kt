/*
 * Builds a full-screen, non-cancelable dialog with a transparent background from the no-internet
 * layout. Callers construct it, register a CheckInternetListener, then call showPopup. showPopup
 * only wires the OK button and returns the same dialog so calls can be chained. Tapping OK
 * dismisses the dialog and then notifies the listener.
 */
package g3.module.libskymagic.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout

import g3.module.libskymagic.R

class DialogNoInternet @JvmOverloads constructor(
    var activity: Activity
) : Dialog(activity) {

    private var dialogCheckInternetListener: CheckInternetListener? = null

    init {
        context.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back press and outside touches do not close it, so the OK button is the only close
        // action this class wires.
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.layout_dialog_no_internet)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun showPopup() : DialogNoInternet {
        listener()
        return this
    }

    private fun listener() {
        findViewById<RelativeLayout>(R.id.mgLayoutOk).setOnClickListener {
            dismiss()
            // Dismissal runs before the callback, so the listener runs after the dialog has
            // closed.
            dialogCheckInternetListener?.onClickOK()
        }
    }

    fun setDialogVipListener(callback: CheckInternetListener) {
        dialogCheckInternetListener = callback
    }

    interface CheckInternetListener {
        fun onClickOK()
    }
}
