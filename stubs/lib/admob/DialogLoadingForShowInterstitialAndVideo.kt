// Stand-in for the maker's AdMob wrapper library (lib.admob), not in the first commit: the small
// "loading ad" dialog shown while an interstitial or a video is about to appear.
package lib.admob

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

class DialogLoadingForShowInterstitialAndVideo(activity: Activity) : Dialog(activity) {
    init {
        setCancelable(false)
        setContentView(ProgressBar(activity))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
