package g3.module.pipframemagic.data.entities

/** One row of the category title list: the category it shows. */
data class DataAllFrame(
    val itemFrame: ListPipFrame
)
