/*
 * Two constants, BLUR and EFFECT, with no attached data or behaviour.
 */
package g3.editor.enums;

public enum SaveFirst {
    BLUR,
    EFFECT
}
