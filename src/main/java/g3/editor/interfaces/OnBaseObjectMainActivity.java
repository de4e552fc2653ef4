/*
 * Main activity callbacks for loading resources and for attachment.
 */
package g3.editor.interfaces;

public interface OnBaseObjectMainActivity {
    void onLoadResource();

    void onAttach();
}
