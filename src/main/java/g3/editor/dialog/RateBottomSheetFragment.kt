/*
 * Shows a rate-the-app bottom sheet with two text buttons. The rate button closes the sheet, asks
 * UtilLib to open the detail page for this app's own package, and then notifies the optional
 * listener given through setCallbackSave. The other button only closes the sheet.
 */
package g3.editor.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import g3.editor.R

import mylibsutil.util.UtilLib

class RateBottomSheetFragment : BottomSheetDialogFragment() {

    interface BottomSheetListener {
        fun onRate()
    }

    private var callback: BottomSheetListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.layout_rate_app, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Click handlers are wired here rather than in onCreateView because requireView() only
        // succeeds once the inflated layout has been returned.
        listener()
    }

    private fun listener() {
        requireView().findViewById<TextView>(R.id.text_button_rate).setOnClickListener {
            dismiss()
            UtilLib.getInstance().showDetailApp(context, context?.packageName)
            // The listener hears about the rating only after the sheet is dismissed and the detail
            // page is requested; with no listener set, nothing is called.
            callback?.onRate()
        }

        requireView().findViewById<TextView>(R.id.text_button_not_now).setOnClickListener {
            dismiss()
        }
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    fun setCallbackSave(listener: BottomSheetListener) {
        callback = listener
    }
}
