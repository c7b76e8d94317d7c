/*
 * Maps a timeline progress value onto a list of keyframes and produces the animated value at that
 * point. The constructor picks a KeyframeSource by list size: none, one or many. setProgress
 * clamps progress to the source's range and stores it, then asks the source to move to the
 * matching keyframe, and notifies listeners when the source reports a change. getValue finds the
 * linear fraction within the current keyframe and shapes it with the keyframe's interpolator, or
 * with separate x and y interpolators. It hands the result to the subclass and caches the value,
 * so a repeat read at the same fraction skips the work while no value callback is set.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyframeAnimation<K, A> {

    public interface Listener {
        void onValueChanged();
    }

    /**
     * Chosen once from the keyframe count; it tracks the current keyframe and answers the
     * cached-progress check.
     */
    private final KeyframeSource<K> keyframeSource;
    /**
     * -1 means the value has not been read yet; getEndProgress fills it on first use.
     */
    private float endProgress = -1;
    protected float progress = 0f;

    private boolean disabled = false;
    /**
     * -1 means the value has not been read yet; getStartProgress fills it on first use.
     */
    private float startProgress = -1f;
    final List<Listener> listeners = new ArrayList<>(1);
    protected @Nullable ValueCallback2<A> valueCallback;
    /**
     * The last value computed by getValue. It is returned while the source reports the same
     * progress and no valueCallback is set.
     */
    @Nullable private A cachedValue = null;

    BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframeSource = createKeyframeSource(keyframes);
    }

    public void disable() {
        disabled = true;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * With no keyframes nothing changes. Out-of-range input is clamped: with keyframes spanning
     * 0.2 to 0.8, a call with 0.9 stores 0.8.
     */
    public void setProgress(float progress) {
        if (keyframeSource.isEmpty()) {
            return;
        }
        if (progress < getStartProgress()) {
            progress = getStartProgress();
        } else if (progress > getEndProgress()) {
            progress = getEndProgress();
        }

        // Repeating the stored progress returns early, so listeners are not notified twice for the
        // same value.
        if (progress == this.progress) {
            return;
        }

        this.progress = progress;

        // Listeners are called only when the source reports that the keyframe changed or that the
        // current keyframe is non-static.
        if (keyframeSource.updateProgress(progress)) {
            notifyListeners();
        }
    }

    protected Keyframe<K> getCurrentKeyframe() {
        BundleHelper.beginSection("BaseKeyframeAnimation#getCurrentKeyframe");
        Keyframe<K> keyframe = keyframeSource.getCurrentKeyframe();
        BundleHelper.endSection("BaseKeyframeAnimation#getCurrentKeyframe");
        return keyframe;
    }

    /**
     * Returns the linear progress between the current keyframe and the next.
     */
    float getLinearKeyframeProgress() {
        // A disabled animation stays at the start of its current keyframe.
        if (disabled) {
            return 0;
        }
        Keyframe<K> keyframe = getCurrentKeyframe();
        // Static keyframes give 0 without reaching the division below.
        if (keyframe.isStatic()) {
            return 0;
        }
        // Example: progress 0.5 in a keyframe from 0.4 to 0.6 gives (0.5 - 0.4) / (0.6 - 0.4) =
        // 0.5.
        return (progress - keyframe.getStartProgress()) / (keyframe.getEndProgress() - keyframe.getStartProgress());
    }

    /**
     * Returns the progress into the current keyframe between 0 and 1. This does take into account
     * any interpolation found in the keyframe.
     */
    protected float getInterpolatedKeyframeProgress() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        // A null or static keyframe gives 0 before any interpolator is consulted.
        if (keyframe == null || keyframe.isStatic()) {
            return 0f;
        }
        // The linear fraction is reshaped by the keyframe's interpolator; a disabled animation
        // feeds 0 into it.
        return keyframe.interpolator.getInterpolation(getLinearKeyframeProgress());
    }

    private float getStartProgress() {
        // The first call copies the source's start; later calls return the stored copy.
        if (startProgress == -1) {
            startProgress = keyframeSource.getStartProgress();
        }
        return startProgress;
    }

    float getEndProgress() {
        if (endProgress == -1) {
            endProgress = keyframeSource.getEndProgress();
        }
        return endProgress;
    }

    public void notifyListeners() {
        // Listeners are called by index in the order they were added.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    /**
     * Returns the current progress into the animation timeline between 0 and 1.
     * This is the linear easing value.
     */
    public float getProgress() {
        return progress;
    }

    /**
     * Subclasses turn a keyframe and its interpolated fraction into the output value.
     */
    abstract A getValueAtKeyframe(Keyframe<K> keyframe, float keyframeProgress);

    public A getValue() {
        float linearProgress = getLinearKeyframeProgress();
        // The cache is consulted only when there is no value callback. When it is checked,
        // isCachedProgress also stores linearProgress as the new key. With no keyframes, getValue
        // throws IllegalStateException from the source.
        if (valueCallback == null && keyframeSource.isCachedProgress(linearProgress)) {
            return cachedValue;
        }

        Keyframe<K> keyframe = getCurrentKeyframe();
        A value;
        // When both x and y interpolators are set, each axis gets its own interpolated fraction. A
        // subclass must then override getValueForSplitDimensions, because the default throws
        // UnsupportedOperationException.
        if (keyframe.xInterpolator != null && keyframe.yInterpolator != null) {
            value = getValueForSplitDimensions(keyframe,
                    linearProgress,
                    keyframe.xInterpolator.getInterpolation(linearProgress),
                    keyframe.yInterpolator.getInterpolation(linearProgress));
        } else {
            value = getValueAtKeyframe(keyframe, getInterpolatedKeyframeProgress());
        }
        // The value is stored even when a callback is set, so it becomes the cached value for the
        // next check.
        cachedValue = value;
        return value;
    }

    /**
     * Unlinks the previous callback by passing it null, then links the new one. Passing null only
     * unlinks.
     */
    public void setValueCallback(@Nullable ValueCallback2<A> valueCallback) {
        if (this.valueCallback != null) {
            this.valueCallback.setAnimation(null);
        }
        this.valueCallback = valueCallback;
        if (valueCallback != null) {
            valueCallback.setAnimation(this);
        }
    }

    protected A getValueForSplitDimensions(Keyframe<K> keyframe,
                                           float linearKeyframeProgress,
                                           float xInterpolatedProgress,
                                           float yInterpolatedProgress) {
        throw new UnsupportedOperationException("This animation does not support split dimensions!");
    }

    /**
     * Zero keyframes give an EmptyKeyframeSource, one gives a SingleKeyframeSource, and two or
     * more give a MultiKeyframeSource.
     */
    private static <T> KeyframeSource<T> createKeyframeSource(List<? extends Keyframe<T>> keyframes) {
        if (keyframes.isEmpty()) {
            return new EmptyKeyframeSource<>();
        }
        if (keyframes.size() == 1) {
            return new SingleKeyframeSource<>(keyframes);
        }
        return new MultiKeyframeSource<>(keyframes);
    }

    /**
     * Tracks which keyframe the progress falls in, and whether a progress value was already
     * evaluated.
     */
    interface KeyframeSource<T> {

        boolean isEmpty();

        Keyframe<T> getCurrentKeyframe();

        float getStartProgress();

        float getEndProgress();

        boolean isCachedProgress(float progress);

        /**
         * @return true if keyframes have changed.
         */
        boolean updateProgress(float progress);
    }

    /**
     * Used for an empty keyframe list. It reports a range of 0 to 1, never signals a change, and
     * throws on keyframe or cache queries.
     */
    static final class EmptyKeyframeSource<T> implements KeyframeSource<T> {

        private EmptyKeyframeSource() {
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public Keyframe<T> getCurrentKeyframe() {
            throw new IllegalStateException("not implemented");
        }

        @Override
        public float getStartProgress() {
            return 0;
        }

        @Override
        public float getEndProgress() {
            return 1;
        }

        @Override
        public boolean isCachedProgress(float progress) {
            throw new IllegalStateException("not implemented");
        }

        @Override
        public boolean updateProgress(float progress) {
            return false;
        }
    }

    /**
     * Holds the only keyframe, and the animation's range is that keyframe's range.
     */
    static final class SingleKeyframeSource<T> implements KeyframeSource<T> {
        private final Keyframe<T> keyframe;
        private float cachedProgress = -1;

        SingleKeyframeSource(List<? extends Keyframe<T>> keyframes) {
            keyframe = keyframes.get(0);
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public Keyframe<T> getCurrentKeyframe() {
            return keyframe;
        }

        @Override
        public float getStartProgress() {
            return keyframe.getStartProgress();
        }

        @Override
        public float getEndProgress() {
            return keyframe.getEndProgress();
        }

        /**
         * Compares with the last checked value, then replaces it: checking 0.3 twice gives false,
         * then true.
         */
        @Override
        public boolean isCachedProgress(float progress) {
            if (cachedProgress == progress) {
                return true;
            }
            cachedProgress = progress;
            return false;
        }

        @Override
        public boolean updateProgress(float progress) {
            // The keyframe never changes, but a non-static one reports true so that listeners hear
            // about every progress move.
            return !keyframe.isStatic();
        }
    }

    /**
     * The range runs from the first keyframe's start to the last keyframe's end, which relies on
     * the list being in progress order.
     */
    static final class MultiKeyframeSource<T> implements KeyframeSource<T> {
        private final List<? extends Keyframe<T>> keyframes;

        private @NonNull Keyframe<T> currentKeyframe;
        /**
         * The cache key is the keyframe together with the progress, since the same fraction in
         * another keyframe gives a different value.
         */
        private @Nullable Keyframe<T> cachedKeyframe = null;
        private float cachedProgress = -1f;

        MultiKeyframeSource(List<? extends Keyframe<T>> keyframes) {
            this.keyframes = keyframes;
            // currentKeyframe is still null during this call, so findKeyframe skips no entry.
            currentKeyframe = findKeyframe(0f);
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public float getStartProgress() {
            return keyframes.get(0).getStartProgress();
        }

        @Override
        public float getEndProgress() {
            return keyframes.get(keyframes.size() - 1).getEndProgress();
        }

        @Override
        public Keyframe<T> getCurrentKeyframe() {
            return currentKeyframe;
        }

        @Override
        public boolean isCachedProgress(float progress) {
            if (cachedKeyframe == currentKeyframe && cachedProgress == progress) {
                return true;
            }
            cachedKeyframe = currentKeyframe;
            cachedProgress = progress;
            return false;
        }

        @Override
        public boolean updateProgress(float progress) {
            // Staying inside the current keyframe counts as a change only when that keyframe is
            // non-static; moving to another keyframe always counts.
            if (currentKeyframe.containsProgress(progress)) {
                return !currentKeyframe.isStatic();
            }
            currentKeyframe = findKeyframe(progress);
            return true;
        }

        /**
         * Checks the last keyframe first, then walks backwards over the middle ones, and falls
         * back to the first. Example with keyframes [0, 0.3), [0.3, 0.6) and [0.6, 1]: 0.7 returns
         * the last, 0.4 the middle and 0.1 the first.
         */
        private Keyframe<T> findKeyframe(float progress) {
            Keyframe<T> last = keyframes.get(keyframes.size() - 1);
            if (progress >= last.getStartProgress()) {
                return last;
            }
            for (int i = keyframes.size() - 2; i > 0; i--) {
                Keyframe<T> k = keyframes.get(i);
                // The current keyframe is skipped because updateProgress searches only after
                // containsProgress has already failed for it.
                if (currentKeyframe == k) {
                    continue;
                }
                if (k.containsProgress(progress)) {
                    return k;
                }
            }
            return keyframes.get(0);
        }
    }
}
