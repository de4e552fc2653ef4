package g3.libstoryui.data

/** The story tab's templates. */
class StoryDefaultData : StoryAbstractData() {
    override val config = "STORY_TAB_STORY"
    override val fileName = "story_default.json"
}
