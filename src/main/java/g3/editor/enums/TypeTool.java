/*
 * Two tool targets: the photo editor or the photo collage.
 */
package g3.editor.enums;

public enum TypeTool {
    FOR_PHOTO_EDITOR, FOR_PHOTO_COLLAGE
}
