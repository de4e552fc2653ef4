package g3.module.backgroundchanger.reskin.callback

import android.graphics.Bitmap

/** What the background changer hands back to its host: a result per category, a close, or a lock dialog request. */
interface IBgChangeCallback {
    fun onApplyBGChange(bitmap: Bitmap)
    fun onApplyBlur(bitmap: Bitmap)
    fun onApplyEffect(bitmap: Bitmap)
    fun onApplyEmoji(bitmap: Bitmap)
    fun onApplyGradientColor(bitmap: Bitmap)
    fun onApplySingleColor(bitmap: Bitmap)
    fun onClose()
    fun showDialogLock()
}
