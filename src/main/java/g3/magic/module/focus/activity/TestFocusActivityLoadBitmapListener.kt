package g3.magic.module.focus.activity

import android.graphics.Bitmap
import android.util.Log

import g3.magic.module.focus.appinterface.OnFocusViewListener

/**
 * The focus view's listener on the focus demo screen (TestFocusActivity): it keeps no result and only logs
 * what the view hands back.
 */
class TestFocusActivityLoadBitmapListener : OnFocusViewListener {
    override fun onClickApply(bitmap: Bitmap?) {
        Log.d(TAG, "apply ${bitmap?.width}x${bitmap?.height}")
    }

    override fun onClickClose(bitmap: Bitmap?) {
        Log.d(TAG, "close")
    }

    companion object {
        private const val TAG = "TestFocusActivity"
    }
}
