/*
 * Dagger-style factory that builds a new FixedAspectRatioDetectionStrategy on each get or create
 * call, with a detector from the provider each time. The static of method builds the same factory
 * as the constructor.
 */
package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.mobile.sdk._internal.impl.detection.FixedAspectRatioDetector;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FixedAspectRatioDetectionStrategyFactory implements Factory<FixedAspectRatioDetectionStrategy> {
  private final Provider<FixedAspectRatioDetector> detectorProvider;

  @Override
  public FixedAspectRatioDetectionStrategy get() {
    return create();
  }

  public FixedAspectRatioDetectionStrategyFactory(Provider<FixedAspectRatioDetector> detectorProvider) {
    this.detectorProvider = detectorProvider;
  }

  public FixedAspectRatioDetectionStrategy create() {
    // Each strategy cleans up the detector it was given, so a shared provider instance would be
    // affected by any strategy's cleanup.
    return new FixedAspectRatioDetectionStrategy(detectorProvider.get());
  }

  public static FixedAspectRatioDetectionStrategyFactory of(Provider<FixedAspectRatioDetector> detectorProvider) {
    return new FixedAspectRatioDetectionStrategyFactory(detectorProvider);
  }
}
