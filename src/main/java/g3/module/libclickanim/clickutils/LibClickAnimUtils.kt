package g3.module.libclickanim.clickutils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Press effects for buttons: the view shrinks or fades while pressed, and lifting the finger over
 * it is a click. A touch is ignored while another view set up here is pressed.
 */
class LibClickAnimUtils {
    companion object {
        private const val SCALE_PRESSED = 0.9f
        private const val ALPHA_PRESSED = 0.5f
        private var viewPressed: View? = null

        // DoubleExposureItemAdapter names the listener argument onClickListener.
        fun setOnCustomTouchViewScaleNotOther(view: View, onClickListener: OnCustomClickListener) {
            setTouch(view, onClickListener, true)
        }

        fun setOnCustomTouchViewAlphaNotOther(view: View, listener: OnCustomClickListener) {
            setTouch(view, listener, false)
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun setTouch(view: View, listener: OnCustomClickListener, scale: Boolean) {
            view.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        if (viewPressed != null && viewPressed !== v) return@setOnTouchListener false
                        viewPressed = v
                        press(v, scale, true)
                    }
                    MotionEvent.ACTION_MOVE -> if (!isInside(v, event)) press(v, scale, false)
                    MotionEvent.ACTION_UP -> {
                        press(v, scale, false)
                        if (viewPressed === v) viewPressed = null
                        if (isInside(v, event)) listener.onCustomClick(v, event)
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        press(v, scale, false)
                        if (viewPressed === v) viewPressed = null
                    }
                    else -> return@setOnTouchListener false
                }
                true
            }
        }

        private fun press(v: View, scale: Boolean, pressed: Boolean) {
            if (scale) {
                v.scaleX = if (pressed) SCALE_PRESSED else 1f
                v.scaleY = if (pressed) SCALE_PRESSED else 1f
            } else {
                v.alpha = if (pressed) ALPHA_PRESSED else 1f
            }
        }

        private fun isInside(v: View, event: MotionEvent): Boolean =
            event.x >= 0 && event.y >= 0 && event.x <= v.width && event.y <= v.height
    }
}
