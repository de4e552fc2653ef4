package g3.libstoryui.data

/** The collage tab's templates. */
class StoryCollageData : StoryAbstractData() {
    override val config = "STORY_TAB_COLLAGE"
    override val fileName = "story_collage.json"
}
