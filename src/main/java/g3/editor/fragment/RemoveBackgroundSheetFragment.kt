/*
 * Shows the original and background-removed bitmaps together and asks whether to keep the result,
 * while hosting an ad view lent by the caller. The listener from setCallbackRemoveBg gets
 * onDiaLogInit once the activity is created, onBackRemoveImage for the yes or no answer, and
 * onViewAds to get the ad view back. The buttons, the dismiss() override and onCancel each empty
 * llAdsBackRemove, return the view, and set viewAds to null. A later path then finds null and
 * skips a second hand-back.
 */
package g3.editor.fragment

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.makeramen.roundedimageview.RoundedImageView

import g3.editor.R

class RemoveBackgroundSheetFragment : BottomSheetDialogFragment() {

    interface RemoveBgListener {
        fun onDiaLogInit()
        fun onBackRemoveImage(isSave: Boolean)
        fun onViewAds(viewAds: View)
    }

    private var callback: RemoveBgListener? = null

    private var viewAds: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.dialog_back_remo_bg, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The listener is told before the click handlers are wired, while the view already exists,
        // so it can call showAds or setBitmapDefault here.
        callback?.onDiaLogInit()
        listener()
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    fun setCallbackRemoveBg(listener: RemoveBgListener) {
        callback = listener
    }

    fun showAds(v: View) {
        viewAds = v
        // The !! throws if showAds is called before onCreateView or after the view is destroyed.
        val llViewAd = view?.findViewById<LinearLayout>(R.id.llAdsBackRemove)!!
        llViewAd.addView(viewAds)
    }

    /**
     * requireView() makes this throw unless the fragment's view exists, so callers must wait until
     * at least onDiaLogInit.
     */
    fun setBitmapDefault(bitmapOrigin: Bitmap, bitmapRemoveBg: Bitmap) {
        requireView().findViewById<RoundedImageView>(R.id.imgBackgroundOrigin)
            .setImageBitmap(bitmapOrigin)
        requireView().findViewById<RoundedImageView>(R.id.imgBackgroundRemove)
            .setImageBitmap(bitmapRemoveBg)
    }

    override fun dismiss() {
        // Detach the ad view and hand it back to the listener
        if (viewAds != null) {
            val llViewAd = view?.findViewById<LinearLayout>(R.id.llAdsBackRemove)
            llViewAd?.removeAllViews()
            viewAds?.let { callback?.onViewAds(it) }
            viewAds = null
        }
        // The ad view is detached before the dialog goes away, so the caller receives it while
        // this fragment's container is already empty.
        super.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Back press or swipe does not go through dismiss(), so hand the ad view back here too
        if (viewAds != null) {
            val llViewAd = view?.findViewById<LinearLayout>(R.id.llAdsBackRemove)
            llViewAd?.removeAllViews()
            viewAds?.let { callback?.onViewAds(it) }
            viewAds = null
        }
        super.onCancel(dialog)
    }

    private fun listener() {
        requireView().findViewById<TextView>(R.id.txtCancel).setOnClickListener {
            // Cancel has no hand-back of its own; the dismiss() override returns the ad view.
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.txtSaveDialog).setOnClickListener {
            // The answer is reported first, then the ad view is returned; setting viewAds to null
            // makes the dismiss() below skip its own hand-back.
            callback?.onBackRemoveImage(true)
            if (viewAds != null) {
                val llViewAd = view?.findViewById<LinearLayout>(R.id.llAdsBackRemove)
                llViewAd?.removeAllViews()
                viewAds?.let { callback?.onViewAds(it) }
                viewAds = null
            }
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.txtNo).setOnClickListener {
            // Same order as the save button, with false reported instead of true.
            callback?.onBackRemoveImage(false)
            if (viewAds != null) {
                val llViewAd = view?.findViewById<LinearLayout>(R.id.llAdsBackRemove)
                llViewAd?.removeAllViews()
                viewAds?.let { callback?.onViewAds(it) }
                viewAds = null
            }
            dismiss()
        }
    }
}
