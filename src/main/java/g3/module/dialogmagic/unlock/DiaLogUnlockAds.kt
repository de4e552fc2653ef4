package g3.module.dialogmagic.unlock

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import g3.editor.R

/**
 * Asks how to unlock a locked item: watch a rewarded video, buy "remove video", or subscribe to
 * VIP. Each choice only hands on to the caller's action; the caller dismisses the dialog once its
 * unlock succeeded, so a failed video leaves the dialog up and the item locked.
 */
class DiaLogUnlockAds(
    private val activity: Activity,
    private val onWatchVideo: () -> Unit,
    private val onBuyRemoveVideo: () -> Unit,
    private val onSubscribe: () -> Unit
) {
    private var dialog: Dialog? = null

    /** Builds the dialog for the item named title (replacing any earlier one); show() opens it. */
    fun creative(title: String): DiaLogUnlockAds {
        dismiss()
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(padding, padding, padding, padding)

        val txtTitle = TextView(activity)
        txtTitle.text = activity.getString(R.string.unlock_title, title)
        txtTitle.gravity = Gravity.CENTER
        txtTitle.textSize = 18f
        content.addView(txtTitle)

        content.addView(button(R.string.unlock_watch_video, onWatchVideo))
        content.addView(button(R.string.unlock_remove_video, onBuyRemoveVideo))
        content.addView(button(R.string.unlock_subscribe, onSubscribe))

        val newDialog = Dialog(activity)
        newDialog.setContentView(content)
        newDialog.setCancelable(true)
        dialog = newDialog
        return this
    }

    fun show() {
        if (!activity.isFinishing) dialog?.show()
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
    }

    private fun button(text: Int, action: () -> Unit): Button {
        val button = Button(activity)
        button.setText(text)
        button.setOnClickListener { action() }
        return button
    }
}
