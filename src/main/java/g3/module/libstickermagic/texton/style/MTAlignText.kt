/*
 * The three horizontal alignments of a text; MTTextData defaults to CENTER.
 */
package g3.module.libstickermagic.texton.style

enum class MTAlignText {
    LEFT, CENTER, RIGHT
}
