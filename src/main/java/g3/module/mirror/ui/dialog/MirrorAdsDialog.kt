/*
 * Wraps a plain Dialog for the unlock prompt. The content is set when the object is built, so the
 * title, subtitle and image setters work before or after showDialog. Close only dismisses. Watch
 * dismisses first, then asks the ads library for the video, with clickWatchAds as the callback.
 */
package g3.module.mirror.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import g3.module.mirror.R
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

/**
 * Asks the user to watch a rewarded video to unlock a mirror effect. clickWatchAds runs only when
 * the video grants its reward.
 */
class MirrorAdsDialog(private val activity: Activity, private val clickWatchAds: () -> Unit) {

    /**
     * Property initialisers run before init, so the layout is already set when init looks up its
     * views.
     */
    private val dialog = Dialog(activity).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mirror_ads)
    }

    init {
        dialog.findViewById<ImageView>(R.id.imgCloseMirrorAds).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.txtWatchMirrorAds).setOnClickListener {
            dialog.dismiss()
            InstanceConnectLibWithAds.showVideo { clickWatchAds() }
        }
    }

    fun setTitle(title: String) {
        dialog.findViewById<TextView>(R.id.txtTitleMirrorAds).text = title
    }

    fun setSubTitle(subTitle: String) {
        dialog.findViewById<TextView>(R.id.txtSubTitleMirrorAds).text = subTitle
    }

    fun setIdResourceImage(idResourceImage: Int) {
        dialog.findViewById<ImageView>(R.id.imgMirrorAds).setImageResource(idResourceImage)
    }

    fun showDialog() {
        // Nothing is shown for an activity that is finishing.
        if (!activity.isFinishing) dialog.show()
    }
}
