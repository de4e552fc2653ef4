package g3.magic.module.focus.activity

import android.graphics.Bitmap
import android.util.Log
import g3.magic.module.focus.appinterface.OnFocusViewListener

/** The demo screen's listener: it logs what the focus view hands back. */
class TestFocusActivityLoadBitmapListener : OnFocusViewListener {
    override fun onClickApply(bitmap: Bitmap?) {
        Log.e("TAG", "focus apply: ${bitmap?.width} x ${bitmap?.height}")
    }

    override fun onClickClose(bitmap: Bitmap?) {
        Log.e("TAG", "focus close")
    }
}
