/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no package registry here serves.
 * Only the members the app calls, written from its callers; charts draw simply (bars, lines, pie).
 */
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** Grows the drawn data from 0 to 1 along x and y (the phases) and redraws on every step. */
public class ChartAnimator {
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    private final ValueAnimator.AnimatorUpdateListener mListener;

    public ChartAnimator() {
        mListener = null;
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public void animateXY(int durationX, int durationY, Easing.EasingFunction easingX, Easing.EasingFunction easingY) {
        ValueAnimator x = ValueAnimator.ofFloat(0f, 1f);
        x.setDuration(durationX);
        x.setInterpolator(easingX);
        x.addUpdateListener(a -> mPhaseX = (float) a.getAnimatedValue());
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f);
        y.setDuration(durationY);
        y.setInterpolator(easingY);
        y.addUpdateListener(a -> mPhaseY = (float) a.getAnimatedValue());
        if (mListener != null) (durationX > durationY ? x : y).addUpdateListener(mListener);
        x.start();
        y.start();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f);
        y.setDuration(durationMillis);
        y.setInterpolator(easing);
        y.addUpdateListener(a -> mPhaseY = (float) a.getAnimatedValue());
        if (mListener != null) y.addUpdateListener(mListener);
        y.start();
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
