/*
 * LottieAnimationView subclass whose extra methods only forward to Lottie's own calls under other
 * names, so pages can drive an animation through these names alone.
 */
package com.weltevio.iclear.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The app's Lottie view, with a few names of its own for the pages.
 */
public class AnimationView extends LottieAnimationView {

    public AnimationView(Context context) {
        super(context);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call adds one more update listener; nothing here ever removes one.
     */
    public void addUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        addAnimatorUpdateListener(listener);
    }

    public boolean isAnimationRunning() {
        return isAnimating();
    }

    /** Adds the listener, then plays from the start. */
    public void startWithListener(Animator.AnimatorListener listener) {
        // Listeners from earlier calls stay attached, so calling this again plays with all of them
        // still listening.
        addAnimatorListener(listener);
        playAnimation();
    }

    /** Stops the animation where it is; listeners get onAnimationCancel. */
    public void stopAnimation() {
        cancelAnimation();
    }

    /** Ends the animation now on its last frame; listeners get onAnimationCancel. */
    public void finishAnimation() {
        cancelAnimation();
        // Cancelling first stops the animator, so it can't move the frame on after the jump to
        // progress 1.
        setProgress(1f);
    }
}
