package g3.modulestory.callback

/** Asks the host activity to show the unlock dialog for the locked item named title. */
class StoryEventShowUnlock(val title: String, val key: KeyAds)
