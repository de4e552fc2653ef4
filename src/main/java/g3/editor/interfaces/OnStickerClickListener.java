package g3.editor.interfaces;

/**
 * The sticker is passed as Object, so implementers must cast it.
 */
public interface OnStickerClickListener {

    /**
     * on view changes its state to active
     *
     * @param sticker view which is active now
     * @param position position of view which is active now
     */
    void onStickerClick(Object sticker, int position);
}
