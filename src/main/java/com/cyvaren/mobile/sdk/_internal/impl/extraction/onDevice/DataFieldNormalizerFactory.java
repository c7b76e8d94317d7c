/*
 * A dependency-injection factory that creates a new DataFieldNormalizer from a FieldReaderEngine
 * taken from the provider on each get() call.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DataFieldNormalizerFactory implements Factory<DataFieldNormalizer> {
  private final Provider<FieldReaderEngine> fieldSelectorProvider;

  public DataFieldNormalizerFactory(Provider<FieldReaderEngine> fieldSelectorProvider) {
    this.fieldSelectorProvider = fieldSelectorProvider;
  }

  @Override
  public DataFieldNormalizer get() {
    return new DataFieldNormalizer(fieldSelectorProvider.get());
  }

  public static DataFieldNormalizerFactory create(Provider<FieldReaderEngine> fieldSelectorProvider) {
    return new DataFieldNormalizerFactory(fieldSelectorProvider);
  }
}
