package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.kmc.ken.engines.ICheckDetector;

import app.ui.aff;
import app.ui.ajn;

/**
 * Each create() call builds a new CheckDetectionStrategy from detectorProvider.get(). get()
 * delegates to create().
 */
public final class CheckDetectionStrategyFactory implements aff<CheckDetectionStrategy> {
  private final ajn<ICheckDetector> detectorProvider;

  @Override
  public Object get() {
    return create();
  }

  public CheckDetectionStrategyFactory(ajn<ICheckDetector> detectorProvider) {
    this.detectorProvider = detectorProvider;
  }

  public CheckDetectionStrategy create() {
    return new CheckDetectionStrategy(detectorProvider.get());
  }

  public static CheckDetectionStrategyFactory of(ajn<ICheckDetector> detectorProvider) {
    return new CheckDetectionStrategyFactory(detectorProvider);
  }
}
