package com.cyvaren.mobile.sdk.idprocessing;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import app.ui.aff;
import app.ui.ajn;

/**
 * Инкубатор для создания {@link FieldReader}
 */
public final class ExtractorFactory implements aff<FieldReader> {
  private final ajn<FieldReaderEngine> engineProvider;

  @Override
  public FieldReader get() {
    return createExtractor();
  }

  public ExtractorFactory(
          ajn<FieldReaderEngine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  public static ExtractorFactory create(
          ajn<FieldReaderEngine> engineProvider) {
    return new ExtractorFactory(engineProvider);
  }

  /**
   * Each call creates a new FieldReader around whatever engine the provider returns right now.
   * Nothing is cached in this factory.
   */
  public FieldReader createExtractor() {
    return new FieldReader(engineProvider.get());
  }
}
