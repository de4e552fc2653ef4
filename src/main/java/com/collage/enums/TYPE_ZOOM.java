package com.collage.enums;

/**
 * Direction of a held zoom button.
 */
public enum TYPE_ZOOM {
    ZOOM_IN, ZOOM_OUT
}
