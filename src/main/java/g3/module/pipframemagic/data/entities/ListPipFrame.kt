package g3.module.pipframemagic.data.entities

/** One picture-in-picture frame category as the catalogue gives it: its name and Vietnamese name. */
data class ListPipFrame(
    val name: String,
    val nameVi: String
)
