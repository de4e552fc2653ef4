package g3.magic.module.homescreen.adapter

import android.view.MotionEvent
import android.view.View
import g3.magic.module.homescreen.entities.MagicHomeDataModel
import g3.module.libclickanim.clickutils.OnCustomClickListener

/**
 * The view-all button of a feed list; it reports the list given at construction.
 */
class ListViewAllClickListener(private val adapter: MagicHomeRvAdapter, private val homeDataModel: MagicHomeDataModel) : OnCustomClickListener {
    override fun onCustomClick(v: View?, event: MotionEvent?) {
        adapter.onClickViewAll.invoke(homeDataModel)
    }
}
