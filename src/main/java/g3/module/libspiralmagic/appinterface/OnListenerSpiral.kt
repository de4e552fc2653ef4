package g3.module.libspiralmagic.appinterface

import android.graphics.Bitmap

/** What the spiral view hands back to its host. */
interface OnListenerSpiral {
    fun onClickApply(bitmap: Bitmap?)
    fun onClickCancel()
    /** The user wants to refine the person cut-out; bitmap is the current cut. */
    fun onClickFocus(bitmap: Bitmap?)
    /** A locked spiral was picked. */
    fun onShowDialogLock()
}
