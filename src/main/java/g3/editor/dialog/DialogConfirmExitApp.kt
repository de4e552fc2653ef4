/*
 * A bottom-sheet fragment that confirms leaving the app and can host an ad view while it is open.
 * The caller sets a listener with setCallbackExit and may place an ad with showAds once the
 * fragment's view exists. Yes dismisses and reports onFinish. No and dismissal remove the ad view
 * from the layout and hand it back through onViewAds, so the caller can place it elsewhere.
 */
package g3.editor.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import g3.editor.R
import mylibsutil.util.UtilLib

class DialogConfirmExitApp : BottomSheetDialogFragment() {
    private var callback: DialogConfirmExitListener? = null
    private var viewAds: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_confirm_exit_menu,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view already exists at this point, so a showAds call made from onDiaLogInit can find
        // the ad container.
        listener()

        callback?.onDiaLogInit()


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each layout pass and forces the sheet fully open; a peek height of 0 means a
        // collapse hides it instead of leaving a strip.
        view.viewTreeObserver
            .addOnGlobalLayoutListener {
                // Show the sheet fully expanded once it is laid out
                val dialog = dialog as com.google.android.material.bottomsheet.BottomSheetDialog?
                val bottomSheet:
                        FrameLayout? = dialog!!.findViewById(R.id.design_bottom_sheet)
                val from = BottomSheetBehavior.from(bottomSheet!!)
                from.state = BottomSheetBehavior.STATE_EXPANDED
                from.peekHeight = 0
            }
    }

    private fun listener() {
        isCancelable = true
        UtilLib.getInstance().setOnCustomTouchViewAlphaNotOther(
            view?.findViewById(R.id.txtYes)
        ) { _, _ ->
            dismiss()
            callback?.onFinish()
        }
        UtilLib.getInstance().setOnCustomTouchViewAlphaNotOther(
            view?.findViewById(R.id.txtNo)
        ) { _, _ ->
            viewAds?.let { a ->
                view?.findViewById<LinearLayout>(R.id.layoutAdsExit)?.removeAllViews()
                callback?.onViewAds(a)
                viewAds = null
            }
            dismiss()
        }

    }

    fun setCallbackExit(dialogConfirmExitListener: DialogConfirmExitListener) {
        this.callback = dialogConfirmExitListener
    }

    /**
     * The fragment's view must already exist, or the non-null assertion throws.
     */
    fun showAds(viewAds: View) {
        this.viewAds = viewAds
        val element = this.view?.findViewById<LinearLayout>(R.id.layoutAdsExit)
        element!!.addView(viewAds)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewAds?.let {
            view?.findViewById<LinearLayout>(R.id.layoutAdsExit)?.removeAllViews()
            callback?.onViewAds(it)
            Log.d("LOCVP", "vonDismiss")
        }
    }


    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }


    interface DialogConfirmExitListener {
        fun onFinish()
        fun onDiaLogInit()
        fun onViewAds(viewAds: View)
    }
}
