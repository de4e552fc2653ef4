/*
 * The story tab pairs its fragment with a module view that lists templates under the tab name
 * STORY_TAB_STORY.
 */
package g3.modulestory.view

import android.content.Context

/** The story tab. */
class StoryDefaultFragment : BaseStoryFragment() {
    override fun createModuleView(context: Context): StoryAbstractModuleView = StoryDefaultModuleView(context)
}

class StoryDefaultModuleView(context: Context) : StoryAbstractModuleView(context) {
    override val fromFunction: String
        get() = "STORY_TAB_STORY"
}
