package g3.module.libpotrait.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import g3.module.libpotrait.R

/**
 * Asked when the user leaves the portrait screen: save the portrait (dialogClick(true)) or leave
 * without saving (dialogClick(false)). An ad view handed over by showAds is shown inside it.
 */
class NotifyDialogPortrait(private val context: Context) {
    private var listener: NotifyListener? = null
    private val layoutAds = LinearLayout(context)

    fun containerNotify(): Dialog {
        (layoutAds.parent as? ViewGroup)?.removeView(layoutAds)
        return AlertDialog.Builder(context)
            .setMessage(R.string.message_confirm_save)
            .setView(layoutAds)
            .setPositiveButton(R.string.text_button_save) { _, _ -> listener?.dialogClick(true) }
            .setNegativeButton(R.string.text_button_no) { _, _ -> listener?.dialogClick(false) }
            .setOnDismissListener {
                // The ad view goes back to the screen it came from.
                if (layoutAds.childCount > 0) {
                    val item = layoutAds.getChildAt(0)
                    layoutAds.removeAllViews()
                    listener?.onViewAds(item)
                }
            }
            .create()
    }

    fun notifyClickListener(listener: NotifyListener) {
        this.listener = listener
    }

    fun showAds(item: View) {
        layoutAds.removeAllViews()
        layoutAds.addView(item)
    }

    interface NotifyListener {
        fun dialogClick(isClick: Boolean)
        fun onViewAds(loadedAd: View)
    }
}
