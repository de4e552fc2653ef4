/*
 * Posts to the UI thread, refreshes VIP-locked items through the activity, then closes the unlock
 * dialog if one exists.
 */
package g3.editor.magic.beauty

class DialogLockVip(private val activity: BeautyEditorActivity) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread {
            activity.updateAllVip()
            if (activity.diaLogUnlockAds != null){
                activity.diaLogUnlockAds?.dismiss()
            }
        }
    }
}
