/*
 * Exposes DocumentTracker as the DOCUMENT-named Tracker by passing it through
 * TrackingModule.provideDocumentTracker, which returns the same object.
 */
package com.cyvaren.mobile.sdk.tracking;

import com.cyvaren.mobile.sdk.tracker.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DocumentTrackerProviderFactory implements Factory<Tracker> {

  private final TrackingModule module;
  private final Provider<DocumentTracker> trackerSupplier;

  public DocumentTrackerProviderFactory(TrackingModule module,
      Provider<DocumentTracker> trackerSupplier) {
    this.module = module;
    this.trackerSupplier = trackerSupplier;
  }

  public Tracker newInstance() {
    // checkNotNull raises a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.provideDocumentTracker(trackerSupplier.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DocumentTrackerProviderFactory create(TrackingModule module,
      Provider<DocumentTracker> trackerSupplier) {
    return new DocumentTrackerProviderFactory(module, trackerSupplier);
  }

  /**
   * Static path for callers holding a built tracker. It skips the provider but keeps the null
   * check.
   */
  public static Tracker provideInstance(TrackingModule module,
      DocumentTracker tracker) {
    return Preconditions.checkNotNull(module.provideDocumentTracker(tracker), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Tracker get() {
      // Each get() resolves a tracker anew from the provider.
      return newInstance();
  }
}
