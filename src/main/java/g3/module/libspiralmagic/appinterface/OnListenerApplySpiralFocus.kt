package g3.module.libspiralmagic.appinterface

import android.graphics.Bitmap

/** Tick and cancel of the person-mask refine view (FocusBodyAndSkyView); key is the one set with setKey. */
interface OnListenerApplySpiralFocus {
    fun onClickApply(bitmap: Bitmap?, keyFocus: String)
    fun onClickCancel()
}
