/*
 * Reports the list position of a clicked layout item.
 */
package g3.editor.interfaces;

public interface OnListLayout {
    void OnItemLayoutClick(int position);
}
