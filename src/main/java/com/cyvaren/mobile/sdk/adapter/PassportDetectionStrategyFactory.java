package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.kmc.ken.engines.IPassportDetector;

import app.ui.aff;
import app.ui.ajn;

/**
 * get() and create() build a new PassportDetectionStrategy from detectorProvider.get() on each
 * call.
 */
public final class PassportDetectionStrategyFactory implements aff<PassportDetectionStrategy> {
  private final ajn<IPassportDetector> detectorProvider;

  @Override
  public Object get() {
    return create();
  }

  public PassportDetectionStrategyFactory(ajn<IPassportDetector> detectorProvider) {
    this.detectorProvider = detectorProvider;
  }

  public PassportDetectionStrategy create() {
    return new PassportDetectionStrategy(detectorProvider.get());
  }

  public static PassportDetectionStrategyFactory of(ajn<IPassportDetector> detectorProvider) {
    return new PassportDetectionStrategyFactory(detectorProvider);
  }
}
