package g3.dustscratchfilter.entities

/** One category of the effect overlay catalogue. */
data class DataSuccess(
    val name: String = "",
    val array_url: MutableList<DataUrl>? = null
)
