package g3.modulestory.callback

/** Posted when the interstitial asked for by StoryShowAdsFull has finished (or did not show). */
class StoryEventAds
