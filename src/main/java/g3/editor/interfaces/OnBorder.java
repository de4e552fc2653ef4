/*
 * Receives integer changes to border size, corner and spacing.
 */
package g3.editor.interfaces;

public interface OnBorder {

    void OnSizeChange(int i);

    void OnCornerChange(int i);

    void OnSpaceChange(int i);

}
