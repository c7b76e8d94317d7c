/*
 * Dagger-style factory that builds a ForcedIsgDocumentDetector around an IsgDetectionEngine. Each
 * call to get asks the provider for an engine and wraps it in a new detector, while the static
 * helpers build the factory or a detector directly.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.mobile.sdk.detection.IsgDetectionEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ForcedIsgDocumentDetector_Factory implements Factory<ForcedIsgDocumentDetector> {
  private final Provider<IsgDetectionEngine> provider;

  public ForcedIsgDocumentDetector_Factory(Provider<IsgDetectionEngine> provider) {
    this.provider = provider;
  }

  @Override
  public ForcedIsgDocumentDetector get() {
    return new ForcedIsgDocumentDetector(provider.get());
  }

  public static ForcedIsgDocumentDetector_Factory create(Provider<IsgDetectionEngine> provider) {
    return new ForcedIsgDocumentDetector_Factory(provider);
  }

  /**
   * Skips the provider: the caller passes the engine, so the detector is built without any
   * dependency lookup.
   */
  public static ForcedIsgDocumentDetector newForcedIsgDocumentDetector(IsgDetectionEngine engine) {
    return new ForcedIsgDocumentDetector(engine);
  }
}
