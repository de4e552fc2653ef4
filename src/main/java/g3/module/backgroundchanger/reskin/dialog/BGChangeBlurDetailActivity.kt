/*
 * Blur screen: it reads the blur level at POSITION from the presenter's static blur list and draws
 * the presenter's photo and cut-out person in BGChangeBlurView once that view is measured. The
 * slider drives the view's progress. Save passes the rendered bitmap to the BGChangeMagicView
 * stored as the presenter's mvpView.
 */
package g3.module.backgroundchanger.reskin.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.view.BGChangeBlurView

/**
 * The blur screen: the person over the photo blurred at the level picked in the blur list (POSITION), with a slider
 * to change it (the view's progress is four times the blur radius). Save hands the result to the background
 * changer's listener; both save and cancel close the screen.
 */
class BGChangeBlurDetailActivity : Fragment() {

    companion object {
        const val POSITION = "POSITION"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_bgchange_blur_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = BackgroundChangerPresenterV2.getInstance(requireContext())
        // A missing argument falls back to the first item; a position outside listBgBlur gives
        // null and a slider start of 0.
        val position = arguments?.getInt(POSITION, 0) ?: 0
        val item = BackgroundChangerPresenterV2.listBgBlur.getOrNull(position)
        // Example: a blurValue of 5 puts the slider at 20 on the 0–100 scale set below.
        val progress = (item?.blurValue ?: 0) * 4
        val blurView = view.findViewById<BGChangeBlurView>(R.id.bgChangeBlurView)
        val seekBar = view.findViewById<SeekBar>(R.id.seekBarBlur)
        seekBar.max = 100
        seekBar.progress = progress
        val origin = presenter.bitmapOrigin
        val person = presenter.bitmapObject
        if (origin != null && person != null) {
            // Posted so width and height are measured before the view takes its size; without both
            // bitmaps nothing is drawn.
            blurView.post {
                blurView.setSizeView(blurView.width, blurView.height)
                blurView.setBitmap(origin, person, progress) {}
            }
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                // Every change, whether from the user or from code, updates the view.
                blurView.setProgress(value)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        view.findViewById<View>(R.id.btnBlurCancel).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        view.findViewById<View>(R.id.btnBlurSave).setOnClickListener {
            // A null result closes the screen without calling the listener; the cast holds because
            // BGChangeMagicView.setBitmap sets itself as mvpView.
            blurView.saveImageBitmapOriginBlur()?.let {
                (presenter.mvpView as BGChangeMagicView).listener?.onApplyBlur(it)
            }
            requireActivity().supportFragmentManager.popBackStack()
        }
    }
}
