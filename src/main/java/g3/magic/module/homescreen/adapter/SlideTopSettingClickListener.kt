/*
 * Forwards a tap on the slide-top setting button to the adapter's onClickSetting, read at tap
 * time; view and event go unused.
 */
package g3.magic.module.homescreen.adapter

import android.view.MotionEvent
import android.view.View
import g3.module.libclickanim.clickutils.OnCustomClickListener

/**
 * The setting button of the slide-top item.
 */
class SlideTopSettingClickListener(private val adapter: MagicHomeRvAdapter) : OnCustomClickListener {
    override fun onCustomClick(v: View?, event: MotionEvent?) {
        adapter.onClickSetting.invoke()
    }
}
