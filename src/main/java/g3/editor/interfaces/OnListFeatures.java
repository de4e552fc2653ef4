/*
 * One no-argument callback per feature entry, from blur background and editor through collage,
 * frames, emoji, motion, blender and OnPip; the listener handles whichever entry was chosen.
 */
package g3.editor.interfaces;

public interface OnListFeatures {
    void OnBlurBackground();

    void OnEditor();

    void OnDoubleExposure();

    void OnBrush();

    void OnSky();

    void OnDrip();

    void OnMirror();

    void OnTattoo();

    void OnAddText();

    void OnAutoChangeBackground();

    void OnAutoDoubleExposure();

    void OnCollage();

    void OnFrames();

    void OnSpiral();

    void OnColorSplash();

    void OnCrown();

    void OnEmoji();

    void onEmojiBackground();

    void OnPortrait();

    void OnMotion();

    void OnBlender();

    void OnAutoFilter();

    void OnPip();
}
