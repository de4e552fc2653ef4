package com.collage.enums;

/**
 * What the collage manager lays out: a grid collage of the picked photos, or the cells of a frame.
 */
public enum TYPE_PHOTO_EDITOR {
    PHOTO_COLLAGE, PHOTO_FRAME
}
