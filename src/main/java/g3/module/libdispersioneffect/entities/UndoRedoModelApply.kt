package g3.module.libdispersioneffect.entities

/** A saved state of the effect: share of moving particles, particle scale and the particles. */
data class UndoRedoModelApply(
    val mNumber: Float?,
    val mSize: Float?,
    val mListBitmapDrawSize: ArrayList<BitmapDraw>,
    val mListBitmapChildSize: ArrayList<BitmapChild>
)
