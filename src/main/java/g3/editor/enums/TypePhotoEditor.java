/*
 * Four editor modes: plain editor, collage, frame and creative frame.
 */
package g3.editor.enums;

public enum TypePhotoEditor {
    PHOTO_EDITOR,
    PHOTO_COLLAGE,
    PHOTO_FRAME,
    PHOTO_CREATIVE_FRAME
}
