package g3.modulestory.callback

/** The "remove video" purchase state changed; boolean is the new state. */
class StoryUnlockVideo(val boolean: Boolean)
