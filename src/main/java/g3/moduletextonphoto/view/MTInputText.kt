package g3.moduletextonphoto.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The text input over the screen of [activity]: a line to type a text sticker's new text and a
 * tick that hands it to [managerTextEditor]. Hidden until the manager opens it.
 */
class MTInputText(private val activity: Activity, private val managerTextEditor: MTManagerTextEditor2) {
    private val editText = EditText(activity)
    private val layoutInput = LinearLayout(activity)

    init {
        layoutInput.orientation = LinearLayout.HORIZONTAL
        layoutInput.gravity = Gravity.CENTER_VERTICAL
        layoutInput.setBackgroundColor(Color.DKGRAY)
        layoutInput.isClickable = true
        editText.setTextColor(Color.WHITE)
        layoutInput.addView(editText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val tick = TextView(activity)
        tick.text = "✓"
        tick.textSize = 22f
        tick.setTextColor(Color.WHITE)
        tick.setPadding(24, 12, 24, 12)
        tick.setOnClickListener {
            managerTextEditor.applyText(editText.text.toString())
            hideInputText()
        }
        layoutInput.addView(tick)
        layoutInput.visibility = View.GONE
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
        )
        activity.findViewById<ViewGroup>(android.R.id.content).addView(layoutInput, params)
        managerTextEditor.inputText = this
    }

    fun isShow(): Boolean = layoutInput.visibility == View.VISIBLE

    internal fun showInputText() {
        editText.setText("")
        layoutInput.visibility = View.VISIBLE
        editText.requestFocus()
        keyboard().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideInputText() {
        keyboard().hideSoftInputFromWindow(editText.windowToken, 0)
        layoutInput.visibility = View.GONE
    }

    private fun keyboard(): InputMethodManager {
        return activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }
}
