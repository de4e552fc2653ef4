/*
 * Tags that tell the activity which click sent the data it receives.
 */
package g3.editor.enums;

public enum Redirect {
    NONE,
    FRAME_CATEGORY_CLICK,
    PHOTO_FRAME_ITEM_CLICK
}
