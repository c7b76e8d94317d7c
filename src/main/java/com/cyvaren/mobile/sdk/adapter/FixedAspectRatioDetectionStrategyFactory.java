package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.mobile.sdk._internal.impl.detection.FixedAspectRatioDetector;

import app.ui.aff;
import app.ui.ajn;

/**
 * Each get() or create() call builds a new FixedAspectRatioDetectionStrategy around whatever
 * detectorProvider.get() returns.
 */
public final class FixedAspectRatioDetectionStrategyFactory implements aff<FixedAspectRatioDetectionStrategy> {
  private final ajn<FixedAspectRatioDetector> detectorProvider;

  @Override
  public Object get() {
    return create();
  }

  public FixedAspectRatioDetectionStrategyFactory(ajn<FixedAspectRatioDetector> detectorProvider) {
    this.detectorProvider = detectorProvider;
  }

  public FixedAspectRatioDetectionStrategy create() {
    return new FixedAspectRatioDetectionStrategy(detectorProvider.get());
  }

  public static FixedAspectRatioDetectionStrategyFactory of(ajn<FixedAspectRatioDetector> detectorProvider) {
    return new FixedAspectRatioDetectionStrategyFactory(detectorProvider);
  }
}
