/*
 * Each property call adds one ObjectAnimator for the view that andAnimate last chose, while
 * interpolator and duration go on the shared AnimatorSet. start() then gives every animator the
 * stored repeat count, plays them all together and passes the set's end to the stop listener. A
 * property call reads the current view and dp flag, so its place in the chain decides which view
 * it moves and in which unit.
 */
package com.talbetro.callerscreen.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Chains property animations of one or more views that then play together, for example
 * animate(a).dp().translationY(0, 108).andAnimate(b).translationX(0, 52).duration(300).start().
 */
public class ViewAnimator {
    /**
     * Collected in call order; start() hands all of them to the set.
     */
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private final AnimatorSet animatorSet = new AnimatorSet();
    /**
     * The view that the next property calls target; it changes with each andAnimate.
     */
    private View view;
    private boolean dp;
    private int repeatCount;
    private AnimationListener.Stop stopListener;

    public static ViewAnimator animate(View view) {
        return new ViewAnimator().andAnimate(view);
    }

    /**
     * The following properties apply to this view.
     */
    public ViewAnimator andAnimate(View view) {
        // The dp flag resets here, so dp() must be called again for each view whose values are in
        // dp.
        this.view = view;
        this.dp = false;
        return this;
    }

    /**
     * The following values of this view are in dp, not pixels.
     */
    public ViewAnimator dp() {
        dp = true;
        return this;
    }

    public ViewAnimator translationX(float... x) {
        return property("translationX", x);
    }

    public ViewAnimator translationY(float... y) {
        return property("translationY", y);
    }

    private ViewAnimator property(String name, float... values) {
        // The caller's array is cloned, so converting to pixels leaves it unchanged.
        float[] pixels = values.clone();
        if (dp) {
            float density = view.getResources().getDisplayMetrics().density;
            for (int i = 0; i < pixels.length; i++) {
                // At density 3, translationY(0, 108) in dp becomes 0 to 324 pixels.
                pixels[i] *= density;
            }
        }
        animators.add(ObjectAnimator.ofFloat(view, name, pixels));
        return this;
    }

    public ViewAnimator decelerate() {
        // Set on the set, so every child animator uses it.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        return this;
    }

    public ViewAnimator repeatCount(int repeatCount) {
        // Only stored here; start() copies it to each animator, so this can come before or after
        // the property calls.
        this.repeatCount = repeatCount;
        return this;
    }

    public ViewAnimator duration(long duration) {
        // The set's duration applies to every child animator.
        animatorSet.setDuration(duration);
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        List<Animator> list = new ArrayList<>();
        for (ObjectAnimator animator : animators) {
            animator.setRepeatCount(repeatCount);
            list.add(animator);
        }
        // All animators start at the same moment instead of one after another.
        animatorSet.playTogether(list);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        animatorSet.start();
        return this;
    }
}
