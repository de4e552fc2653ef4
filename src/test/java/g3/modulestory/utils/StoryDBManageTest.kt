/*
 * Checks that StoryDBManage keeps recent templates per tab key, newest first. A template saved
 * again moves to the front instead of being listed twice. Saves to the story and collage tabs are
 * interleaved to show that one tab's list gets none of the other's items.
 */
package g3.modulestory.utils

import g3.libstoryui.network.DataPhotoObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StoryDBManageTest {
    private fun item(category: String, folder: String) = DataPhotoObject().apply {
        this.category = category
        folderName = folder
    }

    @Test
    fun recentsAreNewestFirstWithEachTemplateOncePerTab() {
        // The store is initialised with the application before any save.
        StoryDBManage.init(RuntimeEnvironment.getApplication())
        StoryDBManage.saveItemStory("STORY_TAB_STORY", item("love", "love1"))
        StoryDBManage.saveItemStory("STORY_TAB_STORY", item("love", "love2"))
        StoryDBManage.saveItemStory("STORY_TAB_COLLAGE", item("grid", "grid1"))
        // Saving love1 again puts it ahead of love2 and leaves a single love1, giving love1,
        // love2.
        StoryDBManage.saveItemStory("STORY_TAB_STORY", item("love", "love1"))

        assertEquals(listOf("love1", "love2"), StoryDBManage.getListItemStory("STORY_TAB_STORY").map { it.folderName })
        assertEquals(listOf("grid1"), StoryDBManage.getListItemStory("STORY_TAB_COLLAGE").map { it.folderName })
    }
}
