// Stand-in for com.xiaopo.flying.sticker.Type (a fork of the xiaopo StickerView library, not served here):
// a replacement written in this project from the app's calls, not the original library.
package com.xiaopo.flying.sticker;

/** What a sticker holds: text made into a sticker, or a picture sticker. */
public enum Type {
    TEXT,
    CUSTOM
}
