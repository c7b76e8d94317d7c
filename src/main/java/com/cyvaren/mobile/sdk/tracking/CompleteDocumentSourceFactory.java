/*
 * Creates CompleteDocumentSource instances, either from the supplied source provider on each get()
 * call or from a given source via createDirect.
 */
package com.cyvaren.mobile.sdk.tracking;

import com.cyvaren.mobile.sdk.tracker.DocumentSource;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CompleteDocumentSourceFactory implements Factory<CompleteDocumentSource> {

  private final Provider<DocumentSource> sourceSupplier;

  public CompleteDocumentSourceFactory(Provider<DocumentSource> sourceSupplier) {
    this.sourceSupplier = sourceSupplier;
  }

  public CompleteDocumentSource newInstance() {
    // Each call resolves the wrapped source anew, so two instances share one source only if the
    // provider returns the same object.
    return new CompleteDocumentSource(sourceSupplier.get());
  }

  public static CompleteDocumentSourceFactory create(Provider<DocumentSource> sourceSupplier) {
    return new CompleteDocumentSourceFactory(sourceSupplier);
  }

  public static CompleteDocumentSource createDirect(DocumentSource source) {
    return new CompleteDocumentSource(source);
  }

  @Override
  public CompleteDocumentSource get() {
      return newInstance();
  }
}
