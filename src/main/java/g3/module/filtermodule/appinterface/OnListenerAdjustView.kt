/*
 * Callbacks of the adjust view: the applied bitmap (null without a photo), or cancel.
 */
package g3.module.filtermodule.appinterface

import android.graphics.Bitmap

interface OnListenerAdjustView {
    fun onClickApply(bitmap: Bitmap?)
    fun onClickCancel()
}
