package g3.magic.sky.module.appinterface

import android.graphics.Bitmap

/** What the sky view hands back: the new photo on apply, nothing on cancel, and a locked item's tap. */
interface MGSOnListenerActionMagicSky {
    fun onClickApply(bitmap: Bitmap?)
    fun onClickCancel()
    fun onShowDialogLock() {}
}
