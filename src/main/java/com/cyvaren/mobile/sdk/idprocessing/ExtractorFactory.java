/*
 * Dagger factory that builds a FieldReader from a FieldReaderEngine provider. It asks the provider
 * for an engine on each get() or createExtractor() call.
 */
package com.cyvaren.mobile.sdk.idprocessing;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Инкубатор для создания {@link FieldReader}
 */
public final class ExtractorFactory implements Factory<FieldReader> {
  private final Provider<FieldReaderEngine> engineProvider;

  @Override
  public FieldReader get() {
    return createExtractor();
  }

  public ExtractorFactory(
          Provider<FieldReaderEngine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  /**
   * Static creation helper that only passes the provider to the constructor.
   */
  public static ExtractorFactory create(
          Provider<FieldReaderEngine> engineProvider) {
    return new ExtractorFactory(engineProvider);
  }

  public FieldReader createExtractor() {
    return new FieldReader(engineProvider.get());
  }
}
