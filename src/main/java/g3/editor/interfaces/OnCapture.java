/*
 * Capture result: the saved file path on success, or a failure without detail.
 */
package g3.editor.interfaces;

public interface OnCapture {
    void onSuccess(String pathFile);

    void onFail();
}
