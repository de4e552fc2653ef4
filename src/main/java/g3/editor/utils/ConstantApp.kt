/*
 * Holds shared string constants in one object, and each value is the exact text of its own name,
 * so renaming a constant in code leaves the stored string unchanged unless the value is edited as
 * well.
 */
package g3.editor.utils

object ConstantApp {
    const val START_PHOTO_EDIT = "START_PHOTO_EDIT"
    const val START_MENU = "START_MENU"
    const val FOLDER_GO_TO_HOME = "FOLDER_GO_TO_HOME"
    const val FOLDER_CACHE_ADS_ShowAppOpen = "FOLDER_CACHE_ADS_ShowAppOpen"
    const val FOLDER_CACHE_COLLAGE_CLASSIC_BG = "FOLDER_CACHE_COLLAGE_CLASSIC_BG"
    const val FOLDER_CACHE_COLLAGE_CLASSIC_BG_TIME = "FOLDER_CACHE_COLLAGE_CLASSIC_BG_TIME"

    const val KEY_SELECT_CATE_CREATIVE_FRAME = "KEY_SELECT_CATE_CREATIVE_FRAME"
    const val KEY_SELECT_CATE_CREATIVE_STORY = "KEY_SELECT_CATE_CREATIVE_STORY"
    const val KEY_SELECT_CATE_CREATIVE_STORY_ITEM = "KEY_SELECT_CATE_CREATIVE_STORY_ITEM"
    const val KEY_CHECK_BUTTON_SAVE = "KEY_CHECK_BUTTON_SAVE"


}
