package g3.module.libclickanim.clickutils

import android.view.View
import lib.mylibutils.UtilLibAnimKotlin

/**
 * Press effects for buttons (UtilLibAnimKotlin's): the view shrinks or fades while pressed, and
 * lifting the finger over it is a click. A touch is ignored while another such view is pressed.
 */
class LibClickAnimUtils {
    companion object {
        // DoubleExposureItemAdapter names the listener argument onClickListener.
        fun setOnCustomTouchViewScaleNotOther(view: View, onClickListener: OnCustomClickListener) {
            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(view) { v, event -> onClickListener.onCustomClick(v, event) }
        }

        fun setOnCustomTouchViewAlphaNotOther(view: View, listener: OnCustomClickListener) {
            UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(view) { v, event -> listener.onCustomClick(v, event) }
        }
    }
}
