package lib.mylibutils;

/**
 * Called when a step (an animation, a dialog) is over and the caller may go on.
 */
public interface OnContinueListener {
    void onContinueListener();
}
