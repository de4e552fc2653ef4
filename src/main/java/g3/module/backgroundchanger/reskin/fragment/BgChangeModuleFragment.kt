/*
 * Fragment holding one list for the blur or emoji tab; the TYPE argument picks which module fills
 * the recycler in onViewCreated. BGChangeMagicView builds it through newInstance and, on the emoji
 * tab, reaches emojiModule to refresh or unlock items.
 */
package g3.module.backgroundchanger.reskin.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.reskin.module.BgChangeBlurModule
import g3.module.backgroundchanger.reskin.module.BgChangeEmojiBGModule

/** The blur or emoji list of the background changer (TYPE: a BGChangeTypeCate ordinal), run by its module. */
class BgChangeModuleFragment : Fragment() {
    /**
     * Set only on the emoji tab and only after onViewCreated; null before then and for blur.
     */
    var emojiModule: BgChangeEmojiBGModule? = null
        private set

    companion object {
        const val TYPE = "TYPE"

        fun newInstance(type: Int) = BgChangeModuleFragment().apply {
            arguments = Bundle().apply { putInt(TYPE, type) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_photo_item_bgchange, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycleStaticPhoto)
        // Any other TYPE, including a missing argument read as 0 or missing arguments, gets the
        // blur module.
        if (arguments?.getInt(TYPE) == BGChangeTypeCate.TYPE_EMOJI.ordinal) {
            emojiModule = BgChangeEmojiBGModule(this).also { it.viewConfig(recyclerView) }
        } else {
            // The blur module is not kept, so updateItem and updateIsVideo have nothing to reach
            // on this tab.
            BgChangeBlurModule(this).viewConfig(recyclerView)
        }
    }
}
