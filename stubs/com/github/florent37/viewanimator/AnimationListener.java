// Stand-in for com.github.florent37.viewanimator.AnimationListener (ViewAnimator library, not served here):
// a replacement written in this project from the app's calls, not the original library.
package com.github.florent37.viewanimator;

import android.view.View;

/** Callbacks of an animation built by {@link AnimationBuilder}; Kotlin callers pass them as lambdas. */
public interface AnimationListener {

    /** Called when the animation starts. */
    interface Start {
        void onStart();
    }

    /** Called when the animation ends by itself (not when it is cancelled). */
    interface Stop {
        void onStop();
    }

    /** Called on each frame of a custom animation with the animated view and the current value. */
    interface Update<V extends View> {
        void update(V view, float value);
    }
}
