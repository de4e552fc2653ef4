/*
 * A rate-this-app dialog. Not now just closes it. Rate closes it, opens this app's detail page
 * through UtilLib, and then forwards the click to the optional onSaveRate listener.
 */
package g3.editor.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import g3.editor.R
import mylibsutil.util.UtilLib

class DialogRateApp(context: Context, onSaveRate:View.OnClickListener?) : Dialog(
    context
) {
    private val metrics: DisplayMetrics
    private var maxWidth: Int
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.mylibsutil_bg_null)
        setContentView(R.layout.layout_rate_app)
        metrics = Resources.getSystem().displayMetrics
        // 90% of the system display width; 1080 pixels gives 972. onStart works out the same width
        // again for the window.
        maxWidth = (metrics.widthPixels * 0.9).toInt()
        findViewById<View>(g3.removebg.R.id.text_button_not_now).setOnClickListener {
            this@DialogRateApp.dismiss()
        }
        findViewById<View>(g3.removebg.R.id.text_button_rate).setOnClickListener { v ->
            this@DialogRateApp.dismiss()
            UtilLib.getInstance().showDetailApp(this@DialogRateApp.context, this@DialogRateApp.context.packageName)
            onSaveRate?.onClick(v)
        }
    }

    override fun onStart() {
        super.onStart()
        val metrics = Resources.getSystem().displayMetrics
        val width = (metrics.widthPixels * 0.9).toInt()
        // A fresh LayoutParams replaces all earlier window attributes, so any attribute not set
        // here reverts to its default.
        val params = WindowManager.LayoutParams()
        params.width = width
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.dimAmount = .7f
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window!!.attributes = params
    }
}
