/*
 * Two callbacks: one when an item is added, one when no item remains.
 */
package g3.editor.interfaces;

public interface IUndo {
    void addItem();

    void noItem();
}
