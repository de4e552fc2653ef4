package g3.libstoryui.callback

/** Told when a template list (story or collage tab) has loaded, or could not be loaded. */
interface IOnStoryDataListenner {
    fun onDataReadly(type: String)
    fun onDataLoadFailured(error: String)
}
