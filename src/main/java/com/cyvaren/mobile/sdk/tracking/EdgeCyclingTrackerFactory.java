/*
 * Creates EdgeCyclingTracker instances, either from a DocumentSource provider on each get() or
 * from a given source via createDirect.
 */
package com.cyvaren.mobile.sdk.tracking;

import com.cyvaren.mobile.sdk.tracker.DocumentSource;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EdgeCyclingTrackerFactory implements Factory<EdgeCyclingTracker> {

  private final Provider<DocumentSource> documentSourceSupplier;

  public EdgeCyclingTrackerFactory(Provider<DocumentSource> documentSourceSupplier) {
    this.documentSourceSupplier = documentSourceSupplier;
  }

  public EdgeCyclingTracker newInstance() {
    // Each tracker owns a separate FileAnnex, so edge settings written by one never reach another
    // tracker's listener object, even when the source is shared.
    return new EdgeCyclingTracker(documentSourceSupplier.get());
  }

  public static EdgeCyclingTrackerFactory create(Provider<DocumentSource> documentSourceSupplier) {
    return new EdgeCyclingTrackerFactory(documentSourceSupplier);
  }

  public static EdgeCyclingTracker createDirect(DocumentSource documentSource) {
    return new EdgeCyclingTracker(documentSource);
  }

  @Override
  public EdgeCyclingTracker get() {
      return newInstance();
  }
}
