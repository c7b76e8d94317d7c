/*
 * Tries every edge type on the same frame, in enum declaration order, until the source returns a
 * document. One call may therefore query the source as many times as there are types.
 */
package com.cyvaren.mobile.sdk.tracking;

import com.cyvaren.android.abc.machine_vision.TrackedDocument;
import com.cyvaren.mobile.sdk.tracker.DocumentSource;
import com.cyvaren.mobile.sdk.tracker.Frame;
import com.cyvaren.mobile.sdk.tracker.Tracker;

import javax.inject.Inject;
import javax.inject.Named;

public class EdgeCyclingTracker implements Tracker {

    /**
     * Cached once, since values() builds a new array on each call.
     */
    private static final FileAnnex.EdgeType[] edgeTypes = FileAnnex.EdgeType.values();

    private final DocumentSource documentSource;
    private final FileAnnex edgeSettings = new FileAnnex();

    @Inject
    EdgeCyclingTracker(@Named("DOCUMENT") DocumentSource documentSource) {
        this.documentSource = documentSource;
    }

    @Override
    public TrackedDocument track(Frame frame) {
        for (FileAnnex.EdgeType edgeType : edgeTypes) {
            edgeSettings.setEdgeType(edgeType);
            // Set again for each type so the source sees the updated settings before acquiring.
            documentSource.setListener(edgeSettings);
            TrackedDocument trackedDocument = documentSource.acquireDocument(frame);
            if (trackedDocument != null) {
                return trackedDocument;
            }
        }

        return null;
    }

    @Override
    public void destroy() {
        documentSource.destroy();
    }
}
