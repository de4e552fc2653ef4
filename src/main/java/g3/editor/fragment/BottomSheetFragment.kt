/*
 * Asks whether to save before going back, and can host an ad view lent by the caller. The listener
 * set through setCallbackSave gets onDiaLogInit when the activity is created, then the yes or no
 * answer through onBackSaveImage. showAds puts the ad view into llAdsBack. When the sheet is
 * cancelled or dismissed, that container is emptied and the view is handed back through onViewAds
 * so the caller can place it elsewhere.
 */
package g3.editor.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import g3.editor.R

class BottomSheetFragment : BottomSheetDialogFragment() {

    interface BottomSheetListener {
        fun onDiaLogInit()
        fun onBackSaveImage(isSave: Boolean)
        fun onViewAds(viewAds: View)
    }

    private var callback: BottomSheetListener? = null

    private var viewAds: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.dialog_back_photo, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onDiaLogInit runs after the view exists, so the listener can call showAds from inside
        // it.
        callback?.onDiaLogInit()
        listener()
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    fun setCallbackSave(listener: BottomSheetListener) {
        callback = listener
    }

    /**
     * Callable only while the fragment's view exists; otherwise the !! on the container lookup
     * throws.
     */
    fun showAds(v: View) {
        viewAds = v
        val llViewAd = view?.findViewById<LinearLayout>(R.id.llAdsBack)!!
        llViewAd.addView(viewAds)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Detach the ad view and hand it back to the listener
        if (viewAds != null) {
            val llViewAd = view?.findViewById<LinearLayout>(R.id.llAdsBack)
            llViewAd?.removeAllViews()
            viewAds?.let { callback?.onViewAds(it) }
        }
    }

    private fun listener() {
        requireView().findViewById<TextView>(R.id.txtCancel).setOnClickListener {
            if (viewAds != null) {
                val llViewAd = view?.findViewById<LinearLayout>(R.id.llAdsBack)
                llViewAd?.removeAllViews()
                viewAds?.let { callback?.onViewAds(it) }
                // Clearing viewAds here makes onDismiss, which runs after dismiss(), skip a second
                // hand-back of the same view.
                viewAds = null
            }
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.txtSaveDialog).setOnClickListener {
            // The answer is reported before dismissal; viewAds stays set on this path, so
            // onDismiss returns the ad view.
            callback?.onBackSaveImage(true)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.txtNo).setOnClickListener {
            callback?.onBackSaveImage(false)
            dismiss()
        }
    }
}
