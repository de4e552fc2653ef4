/*
 * Gives views a press effect through their touch listener: setTouch shrinks the view to 0.9 or
 * fades it to 0.5 alpha on down via press, restores it on a move outside, an up or a cancel, and
 * reports a click when the up lands inside isInside's bounds. The NotOther variants share
 * viewPressed, so only one of their views is held at a time. setOnCustomTouchView instead forwards
 * each touch phase to an OnCustomTouchListener with no effect.
 */
package lib.mylibutils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Press effects for buttons: the view shrinks or fades while pressed, and lifting the finger over
 * it is a click. The "NotOther" variants ignore a touch while another such view is pressed.
 */
object UtilLibAnimKotlin {
    private const val SCALE_PRESSED = 0.9f
    private const val ALPHA_PRESSED = 0.5f
    /**
     * Null when no NotOther view is down; set on a NotOther down and cleared only by the up or
     * cancel of that same view.
     */
    private var viewPressed: View? = null

    @JvmStatic
    fun setOnCustomTouchViewScale(view: View, listener: OnCustomClickListener) {
        setTouch(view, listener, scale = true, notOther = false)
    }

    @JvmStatic
    fun setOnCustomTouchViewScaleNotOther(view: View, listener: OnCustomClickListener) {
        setTouch(view, listener, scale = true, notOther = true)
    }

    @JvmStatic
    fun setOnCustomTouchViewAlphaNotOther(view: View, listener: OnCustomClickListener) {
        setTouch(view, listener, scale = false, notOther = true)
    }

    /** Reports each phase of a touch to the listener, with no press effect. */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun setOnCustomTouchView(view: View, listener: OnCustomTouchListener) {
        // Each call's lambda keeps its own flag; once set, a later up reports OnCustomTouchOther
        // instead of OnCustomTouchUp.
        var isOut = false
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    isOut = false
                    listener.OnCustomTouchDown(v, event)
                }
                MotionEvent.ACTION_UP -> if (isOut) listener.OnCustomTouchOther(v, event) else listener.OnCustomTouchUp(v, event)
                // Only the first move outside reports a move-out; later moves, inside or out,
                // report OnCustomTouchOther, since returning inside does not clear isOut.
                MotionEvent.ACTION_MOVE -> if (!isOut && !isInside(v, event)) {
                    isOut = true
                    listener.OnCustomTouchMoveOut(v, event)
                } else {
                    listener.OnCustomTouchOther(v, event)
                }
                MotionEvent.ACTION_CANCEL -> listener.OnCustomTouchMoveOut(v, event)
                else -> listener.OnCustomTouchOther(v, event)
            }
            true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouch(view: View, listener: OnCustomClickListener, scale: Boolean, notOther: Boolean) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Refusing the down leaves this view unpressed and viewPressed unchanged while
                    // another NotOther view is held.
                    if (notOther && viewPressed != null && viewPressed !== v) return@setOnTouchListener false
                    if (notOther) viewPressed = v
                    press(v, scale, true)
                }
                MotionEvent.ACTION_MOVE -> if (!isInside(v, event)) press(v, scale, false)
                MotionEvent.ACTION_UP -> {
                    press(v, scale, false)
                    if (viewPressed === v) viewPressed = null
                    if (isInside(v, event)) listener.OnCustomClick(v, event)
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

    /**
     * Bounds are inclusive in the view's local coordinates: on a 100-pixel-wide view, x = 100 is
     * inside and x = 101 is not.
     */
    private fun isInside(v: View, event: MotionEvent): Boolean =
        event.x >= 0 && event.y >= 0 && event.x <= v.width && event.y <= v.height
}
