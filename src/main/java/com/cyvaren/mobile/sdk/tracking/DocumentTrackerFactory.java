/*
 * Creates DocumentTracker instances, either from a DocumentSource provider on each get() call or
 * from a given source via createDirect.
 */
package com.cyvaren.mobile.sdk.tracking;

import com.cyvaren.mobile.sdk.tracker.DocumentSource;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DocumentTrackerFactory implements Factory<DocumentTracker> {

  private final Provider<DocumentSource> documentSourceSupplier;

  public DocumentTrackerFactory(Provider<DocumentSource> documentSourceSupplier) {
    this.documentSourceSupplier = documentSourceSupplier;
  }

  public DocumentTracker newInstance() {
    // Each tracker gets its own FailureCounter and edge settings. Trackers made here never share
    // switching state, though they may share one source.
    return new DocumentTracker(documentSourceSupplier.get());
  }

  public static DocumentTrackerFactory create(Provider<DocumentSource> documentSourceSupplier) {
    return new DocumentTrackerFactory(documentSourceSupplier);
  }

  public static DocumentTracker createDirect(DocumentSource documentSource) {
    return new DocumentTracker(documentSource);
  }

  @Override
  public DocumentTracker get() {
      return newInstance();
  }
}
