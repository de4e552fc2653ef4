/*
 * Reports the position of a clicked frame item.
 */
package g3.editor.interfaces;

public interface OnFrame {
    void onItemFrameClick(int position);
}
