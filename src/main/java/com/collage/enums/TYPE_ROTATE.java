package com.collage.enums;

/**
 * Direction of a held rotate button.
 */
public enum TYPE_ROTATE {
    ROTATE_L, ROTATE_R
}
