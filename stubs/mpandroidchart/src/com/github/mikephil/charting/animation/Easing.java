/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no package registry here serves.
 * Only the members the app calls, written from its callers; charts draw simply (bars, lines, pie).
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction Linear = input -> input;

    public static final EasingFunction EaseInCubic = input -> input * input * input;

    public static final EasingFunction EaseInOutExpo = input -> {
        if (input == 0f || input == 1f) return input;
        if (input < 0.5f) return (float) Math.pow(2, 20 * input - 10) / 2f;
        return (2f - (float) Math.pow(2, -20 * input + 10)) / 2f;
    };
}
