package g3.modulestory.callback

/** The VIP state changed; removeVideo is true for a VIP user. */
class StoryVip(val removeVideo: Boolean)
