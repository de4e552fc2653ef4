/*
 * Lists three bitmap transforms: rotate, vertical flip and horizontal flip.
 */
package g3.editor.enums;

public enum BitmapTransform {
    ROTATE, FLIP_V, FLIP_H
}
