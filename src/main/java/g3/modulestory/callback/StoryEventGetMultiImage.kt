package g3.modulestory.callback

/** The paths the photo picker returned, in the order picked. */
class StoryEventGetMultiImage {
    var listPathString: ArrayList<String>? = null
}
