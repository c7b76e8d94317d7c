package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.concurrent.Callable;

/**
 * View height animation helpers; as a Callable it delegates to `PinningManager.getPinResult(task)`.
 */
public final class HeightAnimatorCallable implements Callable {

    /**
     * Null when built with the no-argument constructor.
     */
    private PinningManager task;

    public HeightAnimatorCallable() {
    }

    /**
     * Animates the height of the given view to `toHeight`.
     *
     * Uses a `ValueAnimator` with `AccelerateDecelerateInterpolator`
     * that directly sets the view's `LayoutParams.height` at each frame.
     *
     * Temporarily switches the view's layer type to `LAYER_TYPE_HARDWARE` during the
     * animation, then restores the previous layer type when the animation ends.
     *
     * Optionally accepts a listener to respond to animation lifecycle events (start, end, etc.).
     *
     * @param view the `View` to animate
     * @param toHeight the target height in pixels
     * @param duration the animation duration in ms, or `null` for the default duration
     * @param animatorListener an optional listener to respond to animation lifecycle events
     */
    public static void animateHeight(final View view, int toHeight, Long duration,
                                     Animator.AnimatorListener animatorListener) {
        ValueAnimator anim = createHeightAnimator(view, toHeight, duration);
        if (animatorListener != null) {
            // The caller's listener is added before the layer-type listener, so its callbacks run
            // first.
            anim.addListener(animatorListener);
        }

        // The layer type is captured before the switch, so the end callback restores the view's
        // own type. A cancelled animation also ends there and restores it.
        final int layerType = view.getLayerType();
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(layerType, null);
            }
        });
        anim.start();
    }

    public static ValueAnimator createHeightAnimator(final View view, int toHeight, Long duration) {
        // Starts from the measured height, so the view needs a measure pass first; an unmeasured
        // view animates from 0.
        return createRangeAnimator(view, view.getMeasuredHeight(), toHeight, duration);
    }

    public static ValueAnimator createRangeAnimator(final View view, int fromHeight, int toHeight, Long duration) {
        ValueAnimator anim = new ValueAnimator();
        anim.setIntValues(fromHeight, toHeight);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Writes into the existing LayoutParams, which must be present. requestLayout
                // makes each frame's height take effect.
                view.getLayoutParams().height = value;
                view.requestLayout();
            }
        });
        // Null keeps ValueAnimator's default of 300 ms.
        if (duration != null) {
            anim.setDuration(duration.longValue());
        }
        return anim;
    }

    public HeightAnimatorCallable(PinningManager task) {
        this.task = task;
    }

    @Override
    public Object call() {
        return task.hasStoredPins();
    }
}
