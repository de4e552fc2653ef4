/*
 * Receives layout toolbar actions; rotate, zoom and toolbar visibility calls carry an integer,
 * while the flips and the photo change take none.
 */
package g3.editor.interfaces;

public interface OnLayoutTools {

    void OnShowHideLayoutToolsBottom(int i);

    void OnChangePhoto();

    void OnRotate360(int i);

    void OnFlipH();

    void OnFlipV();

    void OnZoomIn(int i);

    void OnZoomOut(int i);

    void OnRotateL(int i);

    void OnRotateR(int i);
}
