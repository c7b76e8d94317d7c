/*
 * Wraps the source named NATIVE and passes on only documents whose IsComplete() reports true,
 * turning partial detections into null. Listener setup and destruction go straight to the wrapped
 * source.
 */
package com.cyvaren.mobile.sdk.tracking;

import com.cyvaren.android.abc.machine_vision.TrackedDocument;
import com.cyvaren.mobile.sdk._internal.Log2;
import com.cyvaren.mobile.sdk.tracker.DocumentSource;
import com.cyvaren.mobile.sdk.tracker.Frame;
import com.cyvaren.mobile.sdk.tracker.TrackerListener;

import javax.inject.Inject;
import javax.inject.Named;

public class CompleteDocumentSource implements DocumentSource {

    private static final String TAG = "j";
    private final DocumentSource nativeSource;

    @Inject
    CompleteDocumentSource(@Named("NATIVE") DocumentSource nativeSource) {
        this.nativeSource = nativeSource;
    }

    @Override
    public void setListener(TrackerListener listener) {
        nativeSource.setListener(listener);
    }

    @Override
    public TrackedDocument acquireDocument(Frame frame) {
        TrackedDocument trackedDocument = nativeSource.acquireDocument(frame);

        // Null from the wrapped source is returned as is, without logging.
        if (trackedDocument == null) {
            return null;
        }

        // A partial document counts as no document, so DocumentTracker, which receives this class
        // as its DOCUMENT source, treats such a frame as a miss.
        if (!trackedDocument.IsComplete()) {
            Log2.debug(TAG, "!IsComplete(), returning null");
            return null;
        }

        return trackedDocument;
    }

    @Override
    public void destroy() {
        nativeSource.destroy();
    }
}
