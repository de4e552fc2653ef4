// Stand-in for com.github.florent37.viewanimator.ViewAnimator (ViewAnimator library, not served here):
// a replacement written in this project from the app's calls, not the original library.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.List;

/** A running set of view animations: {@code ViewAnimator.animate(view)...start()} makes one; cancel() stops it. */
public class ViewAnimator {

    private final AnimatorSet animatorSet = new AnimatorSet();
    private boolean cancelled = false;

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    ViewAnimator(List<Animator> animators, long duration, final AnimationListener.Start startListener,
                 final AnimationListener.Stop stopListener) {
        animatorSet.playTogether(animators);
        if (duration >= 0) {
            animatorSet.setDuration(duration);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
    }

    void start() {
        animatorSet.start();
    }

    /** Stops the animation where it is; the stop listener is not called. */
    public void cancel() {
        animatorSet.cancel();
    }
}
