/*
 * After a video unlock, posts to the UI thread to refresh all video-locked items, then closes the
 * unlock dialog.
 */
package g3.editor.magic.beauty

class DialogLockUnlockVideo(private val activity: BeautyEditorActivity) : () -> Unit {
    override fun invoke() {
        // Posting keeps both the item refresh and the dismissal on the UI thread, whichever thread
        // invokes this.
        activity.runOnUiThread {
            activity.updateAllUnlockVideo()
            if (activity.diaLogUnlockAds != null){
                activity.diaLogUnlockAds?.dismiss()
            }
        }
    }
}
