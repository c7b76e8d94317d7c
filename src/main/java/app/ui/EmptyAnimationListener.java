/*
 * Gives every AnimationListener callback an empty body, so subclasses override only the events
 * they need, such as just the end of an animation.
 */
package app.ui;

import android.view.animation.Animation;

/**
 * A no-op implementation of `android.view.animation.Animation.AnimationListener`.
 */
public class EmptyAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
