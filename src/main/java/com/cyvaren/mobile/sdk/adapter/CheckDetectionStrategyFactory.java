/*
 * Dagger-style factory that builds a new CheckDetectionStrategy on each get or create call. It
 * takes a detector from the provider for each build.
 */
package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.kmc.ken.engines.ICheckDetector;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CheckDetectionStrategyFactory implements Factory<CheckDetectionStrategy> {
  private final Provider<ICheckDetector> detectorProvider;

  @Override
  public CheckDetectionStrategy get() {
    return create();
  }

  public CheckDetectionStrategyFactory(Provider<ICheckDetector> detectorProvider) {
    this.detectorProvider = detectorProvider;
  }

  public CheckDetectionStrategy create() {
    // Whether strategies share one detector depends on the provider's scope; doCleanUp on a
    // strategy destroys the detector it was given.
    return new CheckDetectionStrategy(detectorProvider.get());
  }

  public static CheckDetectionStrategyFactory of(Provider<ICheckDetector> detectorProvider) {
    return new CheckDetectionStrategyFactory(detectorProvider);
  }
}
