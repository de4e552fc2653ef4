/*
 * The collage tab pairs its fragment with a module view that lists templates under the tab name
 * STORY_TAB_COLLAGE.
 */
package g3.modulestory.view

import android.content.Context

/** The creative-collage tab. */
class StoryCollageFragment : BaseStoryFragment() {
    override fun createModuleView(context: Context): StoryAbstractModuleView = StoryCollageModuleView(context)
}

class StoryCollageModuleView(context: Context) : StoryAbstractModuleView(context) {
    override val fromFunction: String
        get() = "STORY_TAB_COLLAGE"
}
