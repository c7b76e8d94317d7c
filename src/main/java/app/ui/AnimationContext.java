package app.ui;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * The drawable of the Lottie-shaped classes: the real library's {@link LottieDrawable}, with the
 * entry points by which its pending tasks (PageListener, Refresher) apply a frame range, a frame,
 * a progress range or a value callback once a composition is loaded. The composition argument is
 * the one the task was run with; the change is applied to this drawable.
 */
public class AnimationContext extends LottieDrawable {

    /** A change waiting for the composition; each implementation names its one method. */
    public interface PageListener {
        default void onResult(AnimationComposition composition) {
        }

        default void fetch(AnimationComposition composition) {
        }

        default void onPageChanged(AnimationComposition composition) {
        }

        default void onAnimationComposition(AnimationComposition composition) {
        }

        default void onAnimationUpdate(AnimationComposition composition) {
        }
    }

    /** A frame range waiting for the composition. */
    public interface Refresher {
        void refresh(AnimationComposition composition);
    }

    /** Starts at the marker's frame. */
    public void putComposition(String markerName, AnimationComposition composition) {
        setMinFrame(markerName);
    }

    /** Ends at the end of the marker. */
    public void navigate(String markerName, AnimationComposition composition) {
        setMaxFrame(markerName);
    }

    /** From the start marker to the end marker, the end marker's frame included or not. */
    public void load(String startMarker, String endMarker, boolean playEndMarkerStartFrame, AnimationComposition composition) {
        setMinAndMaxFrame(startMarker, endMarker, playEndMarkerStartFrame);
    }

    /** Shows the given frame. */
    public void onCompositionLoaded(int frame, AnimationComposition composition) {
        setFrame(frame);
    }

    /** Ends at the given frame. */
    public void deliverResult(int maxFrame, AnimationComposition composition) {
        setMaxFrame(maxFrame);
    }

    /** Plays the frames from minFrame to maxFrame. */
    public void loadPage(int minFrame, int maxFrame, AnimationComposition composition) {
        setMinAndMaxFrame(minFrame, maxFrame);
    }

    /** Plays the progress range from minProgress to maxProgress (0 to 1). */
    public void updatePosition(float minProgress, float maxProgress, AnimationComposition composition) {
        setMinAndMaxProgress(minProgress, maxProgress);
    }

    /** Sets the value callback of the given property on the layers the key path names. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void launch(KeyPath keyPath, Object property, LottieValueCallback callback, AnimationComposition composition) {
        addValueCallback(keyPath, property, callback);
    }
}
