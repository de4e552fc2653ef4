// Stand-in for com.xiaopo.flying.photo.OnZoomLayoutListener (a fork of the xiaopo StickerView library, not served
// here): a replacement written in this project from the app's calls, not the original library.
package com.xiaopo.flying.photo;

/** What a {@link ZoomLayout} reports while the user touches, pinches and lets go. */
public interface OnZoomLayoutListener {
    /** While pinching, with the scale reached so far. */
    void onScale(float scale);

    /** When a pinch ends, with the final scale. */
    void onScaleFinished(float scale);

    void onTouchDown();

    /** Each time the content scale changes, so views laid over it can follow. */
    void onZoomLayoutScale(float scale);

    void onTouchUp();
}
