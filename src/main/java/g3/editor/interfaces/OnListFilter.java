/*
 * Reports the list position of a clicked filter item.
 */
package g3.editor.interfaces;

public interface OnListFilter {
    void OnItemFilterClick(int position);
}
