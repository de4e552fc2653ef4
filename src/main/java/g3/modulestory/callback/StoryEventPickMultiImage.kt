package g3.modulestory.callback

/** Asks the host activity to open the photo picker for numberImage photos. */
class StoryEventPickMultiImage {
    var numberImage = 0
        private set

    fun setNumberImage(number: Int) {
        numberImage = number
    }
}
