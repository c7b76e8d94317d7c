/*
 * A dependency-injection factory that wraps an Extractor from the provider in a new
 * OnDeviceExtractor on each get() call.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.Extractor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExtractorProvider implements Factory<OnDeviceExtractor> {
  private final Provider<Extractor> extractorProvider;

  public ExtractorProvider(Provider<Extractor> extractorProvider) {
    this.extractorProvider = extractorProvider;
  }

  @Override
  public OnDeviceExtractor get() {
    return createExtractor(extractorProvider.get());
  }

  public static ExtractorProvider create(Provider<Extractor> extractorProvider) {
    return new ExtractorProvider(extractorProvider);
  }

  /**
   * Static construction path for callers that already hold an Extractor and need no provider.
   */
  public static OnDeviceExtractor createExtractor(Extractor extractor) {
    return new OnDeviceExtractor(extractor);
  }
}
