/*
 * Binds the bottom bar of photo tools to the hosting activity, which must implement OnLayoutTools
 * or the cast in the constructor fails. Rotate and zoom buttons pass on only touch down and up,
 * with a cancel counted as up, so the activity can run an action for as long as a finger is held.
 * The flip buttons are plain clicks. Showing and hiding change the bar's visibility and then tell
 * the activity the new value.
 */
package g3.editor.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import g3.editor.R;
import g3.editor.enums.TypeTool;
import g3.editor.interfaces.OnLayoutTools;

/**
 * The tools of the selected photo: rotate left/right, flip, zoom in/out. Each button reports its
 * touch (down, move, up) so that a held button can repeat; showing or hiding the bar is reported
 * too, except by hideLayoutToolsUnNotification.
 */
public class ToolsBottom {
    private final View layoutTools;
    private final OnLayoutTools onLayoutTools;

    @SuppressLint("ClickableViewAccessibility")
    public ToolsBottom(Activity activity) {
        onLayoutTools = (OnLayoutTools) activity;
        layoutTools = activity.findViewById(R.id.layoutToolsBottom);
        // Each lambda passes the MotionEvent action, ACTION_DOWN or ACTION_UP, straight to the
        // matching OnLayoutTools method.
        touch(activity, R.id.btnToolRotateL, action -> onLayoutTools.OnRotateL(action));
        touch(activity, R.id.btnToolRotateR, action -> onLayoutTools.OnRotateR(action));
        touch(activity, R.id.btnToolZoomIn, action -> onLayoutTools.OnZoomIn(action));
        touch(activity, R.id.btnToolZoomOut, action -> onLayoutTools.OnZoomOut(action));
        activity.findViewById(R.id.btnToolFlipH).setOnClickListener(v -> onLayoutTools.OnFlipH());
        activity.findViewById(R.id.btnToolFlipV).setOnClickListener(v -> onLayoutTools.OnFlipV());
    }

    private interface OnTouchAction {
        void on(int action);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void touch(Activity activity, int id, final OnTouchAction onTouchAction) {
        activity.findViewById(id).setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            // Treating a cancel as up means every DOWN reported is followed by an UP, even when a
            // parent takes the gesture away.
            if (action == MotionEvent.ACTION_CANCEL) {
                action = MotionEvent.ACTION_UP;
            }
            // Move and other pointer actions stop here and never reach the activity.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                onTouchAction.on(action);
            }
            // Returning true consumes the whole gesture, so the view keeps getting its later
            // events and never fires a click of its own.
            return true;
        });
    }

    /** Both editors show the same tools here. */
    public void showLayoutTools(TypeTool typeTool) {
        // typeTool is not read; the bar is always shown and the activity is told View.VISIBLE.
        layoutTools.setVisibility(View.VISIBLE);
        onLayoutTools.OnShowHideLayoutToolsBottom(View.VISIBLE);
    }

    public void hideLayoutTools() {
        layoutTools.setVisibility(View.GONE);
        onLayoutTools.OnShowHideLayoutToolsBottom(View.GONE);
    }

    public void hideLayoutToolsUnNotification() {
        // Unlike hideLayoutTools, the activity gets no OnShowHideLayoutToolsBottom call here.
        layoutTools.setVisibility(View.GONE);
    }

    public void animationRefresh() {
        // Replays the fade_in animation on the bar whatever its visibility, without changing that
        // visibility.
        layoutTools.startAnimation(AnimationUtils.loadAnimation(layoutTools.getContext(), R.anim.fade_in));
    }
}
