// Stand-in for com.github.florent37.viewanimator.AnimationBuilder (ViewAnimator library, not served here):
// a replacement written in this project from the app's calls, not the original library.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the properties to animate on the given views; {@link #start()} plays them together. Null views are
 * skipped. After {@link #dp()} the translation values are read as dp and turned into pixels.
 */
public class AnimationBuilder {

    private static final class PropertyValues {
        final Property<View, Float> property;
        final float[] values;
        final boolean translation;

        PropertyValues(Property<View, Float> property, float[] values, boolean translation) {
            this.property = property;
            this.values = values;
            this.translation = translation;
        }
    }

    private static final class CustomValues {
        final AnimationListener.Update<View> update;
        final float[] values;

        CustomValues(AnimationListener.Update<View> update, float[] values) {
            this.update = update;
            this.values = values;
        }
    }

    private final View[] views;
    private final List<PropertyValues> properties = new ArrayList<>();
    private final List<CustomValues> customs = new ArrayList<>();
    private boolean valuesInDp = false;
    private long duration = -1;
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;

    AnimationBuilder(View... views) {
        this.views = views == null ? new View[0] : views;
    }

    public AnimationBuilder alpha(float... values) {
        properties.add(new PropertyValues(View.ALPHA, values, false));
        return this;
    }

    public AnimationBuilder translationX(float... values) {
        properties.add(new PropertyValues(View.TRANSLATION_X, values, true));
        return this;
    }

    public AnimationBuilder translationY(float... values) {
        properties.add(new PropertyValues(View.TRANSLATION_Y, values, true));
        return this;
    }

    public AnimationBuilder scale(float... values) {
        properties.add(new PropertyValues(View.SCALE_X, values, false));
        properties.add(new PropertyValues(View.SCALE_Y, values, false));
        return this;
    }

    /** The translation values of this builder are in dp. */
    public AnimationBuilder dp() {
        valuesInDp = true;
        return this;
    }

    public AnimationBuilder custom(AnimationListener.Update<View> update, float... values) {
        customs.add(new CustomValues(update, values));
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start startListener) {
        this.startListener = startListener;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        ViewAnimator viewAnimator = new ViewAnimator(createAnimators(), duration, startListener, stopListener);
        viewAnimator.start();
        return viewAnimator;
    }

    private List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        for (final View view : views) {
            if (view == null) {
                continue;
            }
            float density = view.getResources().getDisplayMetrics().density;
            for (PropertyValues values : properties) {
                float[] floats = values.values.clone();
                if (valuesInDp && values.translation) {
                    for (int i = 0; i < floats.length; i++) {
                        floats[i] = floats[i] * density;
                    }
                }
                animators.add(ObjectAnimator.ofFloat(view, values.property, floats));
            }
            for (final CustomValues custom : customs) {
                ValueAnimator animator = ValueAnimator.ofFloat(custom.values);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        custom.update.update(view, (Float) animation.getAnimatedValue());
                    }
                });
                animators.add(animator);
            }
        }
        return animators;
    }
}
