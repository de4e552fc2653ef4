package g3.module.libframemagic.appinterface

import android.graphics.Bitmap

/** What the frame view hands back to its host. */
interface OnListenerFrameView {
    fun onClickApply(bitmap: Bitmap?)
    fun onClickCancel()
    /** A locked frame was picked. */
    fun onShowDialogLock()
}
