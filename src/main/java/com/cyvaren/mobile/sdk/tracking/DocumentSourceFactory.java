/*
 * Supplies the DOCUMENT-named DocumentSource by passing a CompleteDocumentSource through
 * TrackingModule.provideDocumentSource, which returns it unchanged.
 */
package com.cyvaren.mobile.sdk.tracking;

import com.cyvaren.mobile.sdk.tracker.DocumentSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DocumentSourceFactory implements Factory<DocumentSource> {

  private final TrackingModule module;
  private final Provider<CompleteDocumentSource> nativeSourceSupplier;

  public DocumentSourceFactory(TrackingModule module,
      Provider<CompleteDocumentSource> nativeSourceSupplier) {
    this.module = module;
    this.nativeSourceSupplier = nativeSourceSupplier;
  }

  public DocumentSource newInstance() {
    // Preconditions.checkNotNull throws a NullPointerException with the given message if the
    // module method returns null, so consumers never receive null from here.
    return Preconditions.checkNotNull(module.provideDocumentSource(nativeSourceSupplier.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DocumentSourceFactory create(TrackingModule module,
      Provider<CompleteDocumentSource> nativeSourceSupplier) {
    return new DocumentSourceFactory(module, nativeSourceSupplier);
  }

  /**
   * Static variant for callers that already hold the module and a CompleteDocumentSource. It
   * applies the same null check.
   */
  public static DocumentSource provideInstance(TrackingModule module,
      CompleteDocumentSource nativeSource) {
    return Preconditions.checkNotNull(module.provideDocumentSource(nativeSource), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DocumentSource get() {
      return newInstance();
  }
}
