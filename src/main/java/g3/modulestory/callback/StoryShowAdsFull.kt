package g3.modulestory.callback

/** Asks the host activity to show an interstitial; it answers with StoryEventAds. */
class StoryShowAdsFull
