package g3.libstoryui.data

/** Result of a template list request. */
interface IStoryResponseDataSuccess {
    fun onSuccess()
    fun onFailed()
}
