package com.cyvaren.mobile.sdk.adapter;

import com.cyvaren.kmc.ken.engines.DocumentDetector;

import app.ui.aff;
import app.ui.ajn;

/**
 * get() and create() each build a new DocumentDetectionStrategy from detectorProvider.get() on
 * every call.
 */
public final class DocumentDetectionStrategyFactory implements aff<DocumentDetectionStrategy> {
  private final ajn<DocumentDetector> detectorProvider;

  @Override
  public Object get() {
    return create();
  }

  public DocumentDetectionStrategyFactory(ajn<DocumentDetector> detectorProvider) {
    this.detectorProvider = detectorProvider;
  }

  public DocumentDetectionStrategy create() {
    return new DocumentDetectionStrategy(detectorProvider.get());
  }

  public static DocumentDetectionStrategyFactory of(ajn<DocumentDetector> detectorProvider) {
    return new DocumentDetectionStrategyFactory(detectorProvider);
  }
}
