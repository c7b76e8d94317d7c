/*
 * Tracks a document in each frame through the DOCUMENT source. Once five frames in a row yield
 * nothing, it switches edge type: the current type is written into a FileAnnex, that object is
 * registered again as the source's listener, and the cursor moves on. A FailureCounter holds the
 * run of misses, and any found document resets it to zero.
 */
package com.cyvaren.mobile.sdk.tracking;

import com.cyvaren.android.abc.machine_vision.TrackedDocument;
import com.cyvaren.mobile.sdk._internal.Log2;
import com.cyvaren.mobile.sdk.tracker.DocumentSource;
import com.cyvaren.mobile.sdk.tracker.Frame;
import com.cyvaren.mobile.sdk.tracker.Tracker;

import javax.inject.Inject;
import javax.inject.Named;

public class DocumentTracker implements Tracker {

    private static final String TAG = "a";
    private final DocumentSource documentSource;
    private final FileAnnex edgeSettings = new FileAnnex();
    /**
     * Cursor over edge types: holds the type to apply next, one step ahead of what edgeSettings
     * carries after each switch.
     */
    private FileAnnex.EdgeType edgeType = edgeSettings.getInitialEdgeType();
    private final FailureCounter failureCounter = FailureCounter.create();

    @Inject
    DocumentTracker(@Named("DOCUMENT") DocumentSource documentSource) {
        this.documentSource = documentSource;
    }

    @Override
    public TrackedDocument track(Frame frame) {
        // The switch happens before acquiring. The frame that follows the fifth miss in a row is
        // therefore the first one tried under the new edge type.
        if (failureCounter.isThresholdReached()) {
            applyEdgeType();
            failureCounter.reset();
        }

        TrackedDocument trackedDocument = documentSource.acquireDocument(frame);

        if (trackedDocument == null) {
            failureCounter.increment();
        } else {
            failureCounter.onSuccess();
        }

        return trackedDocument;
    }

    @Override
    public void destroy() {
        documentSource.destroy();
    }

    private void applyEdgeType() {
        advanceEdgeType();
        documentSource.setListener(edgeSettings);
    }

    private void advanceEdgeType() {
        Log2.debug(TAG, "Changing edge type to " + edgeType);
        edgeSettings.setEdgeType(edgeType);
        edgeType = edgeType.next();
    }

    static class FailureCounter {

        static final int THRESHOLD = 5;
        private int count;

        private FailureCounter(int initialCount) {
            this.count = initialCount;
        }

        // Starts above the threshold so that the first frame applies an edge type.
        public static FailureCounter create() {
            return new FailureCounter(Integer.MAX_VALUE);
        }

        public void increment() {
            count++;
        }

        public void onSuccess() {
            reset();
        }

        public void reset() {
            this.count = 0;
        }

        public boolean isThresholdReached() {
            return count >= THRESHOLD;
        }
    }
}
