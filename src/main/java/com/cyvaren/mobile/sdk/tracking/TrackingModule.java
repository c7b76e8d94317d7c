/*
 * Maps concrete types onto named bindings: CompleteDocumentSource becomes the DOCUMENT source,
 * DocumentTracker the DOCUMENT tracker and EdgeCyclingTracker the FORCED_DOCUMENT tracker, each
 * returned unchanged.
 */
package com.cyvaren.mobile.sdk.tracking;

import com.cyvaren.mobile.sdk.tracker.DocumentSource;
import com.cyvaren.mobile.sdk.tracker.Tracker;

import javax.inject.Named;

public class TrackingModule {

    @Named("DOCUMENT")
    DocumentSource provideDocumentSource(CompleteDocumentSource documentSource) {
        return documentSource;
    }

    @Named("DOCUMENT")
    Tracker provideDocumentTracker(DocumentTracker tracker) {
        return tracker;
    }

    @Named("FORCED_DOCUMENT")
    Tracker provideForcedDocumentTracker(EdgeCyclingTracker tracker) {
        return tracker;
    }

}
