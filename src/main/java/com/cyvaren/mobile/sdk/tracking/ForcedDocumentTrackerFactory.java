/*
 * Exposes EdgeCyclingTracker as the FORCED_DOCUMENT-named Tracker via
 * TrackingModule.provideForcedDocumentTracker, which returns the tracker unchanged. That binding
 * retries every edge type on each frame instead of switching after repeated misses.
 */
package com.cyvaren.mobile.sdk.tracking;

import com.cyvaren.mobile.sdk.tracker.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ForcedDocumentTrackerFactory implements Factory<Tracker> {

  private final TrackingModule module;
  private final Provider<EdgeCyclingTracker> forcedTrackerSupplier;

  public ForcedDocumentTrackerFactory(TrackingModule module,
      Provider<EdgeCyclingTracker> forcedTrackerSupplier) {
    this.module = module;
    this.forcedTrackerSupplier = forcedTrackerSupplier;
  }

  public Tracker newInstance() {
    // Null from the module method triggers a NullPointerException with this message rather than
    // reaching callers.
    return Preconditions.checkNotNull(module.provideForcedDocumentTracker(forcedTrackerSupplier.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ForcedDocumentTrackerFactory create(TrackingModule module,
      Provider<EdgeCyclingTracker> forcedTrackerSupplier) {
    return new ForcedDocumentTrackerFactory(module, forcedTrackerSupplier);
  }

  /**
   * Static variant taking an already built tracker, with the same null check.
   */
  public static Tracker provideInstance(TrackingModule module,
      EdgeCyclingTracker forcedTracker) {
    return Preconditions.checkNotNull(module.provideForcedDocumentTracker(forcedTracker), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Tracker get() {
      return newInstance();
  }
}
