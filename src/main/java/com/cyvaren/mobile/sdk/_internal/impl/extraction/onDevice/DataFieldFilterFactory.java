/*
 * A dependency-injection factory that builds a new DataFieldFilter around a FieldReaderEngine
 * taken from the provider on each get() call.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldReaderEngine;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DataFieldFilterFactory implements Factory<DataFieldFilter> {
  private final Provider<FieldReaderEngine> fieldSelectorProvider;

  public DataFieldFilterFactory(Provider<FieldReaderEngine> fieldSelectorProvider) {
    this.fieldSelectorProvider = fieldSelectorProvider;
  }

  @Override
  public DataFieldFilter get() {
    return createFilter(fieldSelectorProvider.get());
  }

  public static DataFieldFilterFactory create(Provider<FieldReaderEngine> fieldSelectorProvider) {
    return new DataFieldFilterFactory(fieldSelectorProvider);
  }

  /**
   * Needed for direct construction because the DataFieldFilter constructor is package-private.
   */
  public static DataFieldFilter createFilter(FieldReaderEngine fieldSelector) {
    return new DataFieldFilter(fieldSelector);
  }
}
