/*
 * Dagger-style factory that builds a new DocumentDetectionStrategy on each get or create call. It
 * draws a fresh detector from the provider for each build.
 */
package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.kmc.ken.engines.DocumentDetector;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DocumentDetectionStrategyFactory implements Factory<DocumentDetectionStrategy> {
  private final Provider<DocumentDetector> detectorProvider;

  @Override
  public DocumentDetectionStrategy get() {
    return create();
  }

  public DocumentDetectionStrategyFactory(Provider<DocumentDetector> detectorProvider) {
    this.detectorProvider = detectorProvider;
  }

  public DocumentDetectionStrategy create() {
    // Whether the detector instance is shared across strategies depends on how the provider is
    // scoped.
    return new DocumentDetectionStrategy(detectorProvider.get());
  }

  public static DocumentDetectionStrategyFactory of(Provider<DocumentDetector> detectorProvider) {
    return new DocumentDetectionStrategyFactory(detectorProvider);
  }
}
