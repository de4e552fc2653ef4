package g3.modulestory.callback

/** A rewarded video was watched to the end for the item kind key. */
class StoryPlayVideo(val key: KeyAds)
