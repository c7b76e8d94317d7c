/*
 * Dagger-style factory that builds a new PassportDetectionStrategy on each get or create call. It
 * takes a detector from the provider for each build.
 */
package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.kmc.ken.engines.IPassportDetector;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PassportDetectionStrategyFactory implements Factory<PassportDetectionStrategy> {
  private final Provider<IPassportDetector> detectorProvider;

  @Override
  public PassportDetectionStrategy get() {
    return create();
  }

  public PassportDetectionStrategyFactory(Provider<IPassportDetector> detectorProvider) {
    this.detectorProvider = detectorProvider;
  }

  public PassportDetectionStrategy create() {
    // doCleanUp on the built strategy destroys this detector, so sharing depends on the provider's
    // scope.
    return new PassportDetectionStrategy(detectorProvider.get());
  }

  public static PassportDetectionStrategyFactory of(Provider<IPassportDetector> detectorProvider) {
    return new PassportDetectionStrategyFactory(detectorProvider);
  }
}
