/*
 * Adds backpressure operators that wrap this flowable in buffer, drop or keep-latest stages.
 */
package app.ui;

public abstract class Flowable<T> {
    /**
     * Read once from the rx2.buffer-size system property, defaulting to 128 and floored at 1, so a
     * setting of 0 or -5 gives 1.
     */
    private static int bufferSize = Math.max(1, Integer.getInteger("rx2.buffer-size", 128));

    public static int getBufferSize() {
        return bufferSize;
    }

    public final Flowable<T> onBackpressureBuffer() {
        return onBackpressureBufferSized(getBufferSize(), false, true);
    }

    public final Flowable<T> onBackpressureBufferSized(int capacity, boolean delayError, boolean unbounded) {
        Preconditions.checkPositive(capacity, "capacity");

        // The constructor takes unbounded before delayError, the reverse of this method's
        // parameter order.
        return ReactiveUtils.wrapFlowable(new FlowableOnBackpressureBuffer<>(this, capacity, unbounded, delayError, Defaults2.emptyAction));
    }

    public final Flowable<T> onBackpressureDrop() {
        return ReactiveUtils.wrapFlowable(new FlowableOnBackpressureDrop<>(this));
    }

    public final Flowable<T> onBackpressureLatest() {
        return ReactiveUtils.wrapFlowable(new FlowableOnBackpressureLatest<>(this));
    }
}
