/*
 * Three kinds of downloadable content: filter, frame and background.
 */
package g3.editor.enums;

public enum Download {
    FILTER,
    FRAME, BACKGROUND
}
