/*
 * Frame list events: item and create-frame clicks by name, loading display and frame editing.
 */
package g3.editor.interfaces;

public interface OnListFrame {
    void OnItemFrameClick(String name, int position);

    void OnItemCreateFrameClick(String name);

    void showLoading(boolean isCreate);

    void onEditFrame();
}
