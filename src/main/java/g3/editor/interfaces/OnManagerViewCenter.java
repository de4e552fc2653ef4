/*
 * Single callback asking the listener to hide the center view.
 */
package g3.editor.interfaces;

public interface OnManagerViewCenter {
    void onHideViewCenter();
}
