package g3.crophoto.libsticker.myobject

/** What the collage editor was opened to do next; the sticker picker opens the matching folder. */
enum class ContinueWith(val value: Int) {
    NONE(0),
    STICKER(1),
    TEXT(2),
    TATTOO(3),
    CROWN(4),
    HALLOWEEN(5),
    HAIR_STYLE(6),
    CAT(7),
    DOG_FACE(8)
}
