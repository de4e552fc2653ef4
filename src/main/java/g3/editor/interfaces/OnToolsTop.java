/*
 * Top toolbar callbacks for the back and save buttons.
 */
package g3.editor.interfaces;

public interface OnToolsTop {
    void OnBackClick();

    void OnSaveClick();
}
