/*
 * Subclasses supply the module view, which the fragment creates in onCreateView and then hands the
 * ad containers and listener in onViewCreated. setListener and setViewAds must therefore be called
 * before the view is created, because later calls change only the fields and never reach an
 * existing module view.
 */
package g3.modulestory.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment

/** A tab of the template browser; its moduleView lists the tab's templates. */
abstract class BaseStoryFragment : Fragment() {
    var moduleView: StoryAbstractModuleView? = null
        private set
    private var listener: StoryAbstractModuleView.IStoryModuleView? = null
    private var viewAds1: LinearLayout? = null
    private var viewAds2: LinearLayout? = null

    protected abstract fun createModuleView(context: Context): StoryAbstractModuleView

    fun setListener(callBack: StoryAbstractModuleView.IStoryModuleView) {
        listener = callBack
    }

    /**
     * The module view passes the containers on only as a pair; if either is null, neither is used.
     */
    fun setViewAds(view1: LinearLayout?, view2: LinearLayout?) {
        viewAds1 = view1
        viewAds2 = view2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = createModuleView(requireContext())
        moduleView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once for each created view, so a view the fragment recreates gets a fresh module
        // view built from the same settings.
        moduleView?.initView(viewAds1, viewAds2, listener)
    }
}
