/*
 * A dependency-injection factory for BarcodeFieldExtractor2. Each get() call takes a NameParser
 * from the provider and builds a new extractor, so no extractor is shared between calls.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.project.NameParser;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BarcodeFieldExtractorFactory2 implements Factory<BarcodeFieldExtractor2> {
  private final Provider<NameParser> projectConfigProvider;

  public BarcodeFieldExtractorFactory2(Provider<NameParser> projectConfigProvider) {
    this.projectConfigProvider = projectConfigProvider;
  }

  @Override
  public BarcodeFieldExtractor2 get() {
    return createExtractor(projectConfigProvider.get());
  }

  public static BarcodeFieldExtractorFactory2 create(Provider<NameParser> projectConfigProvider) {
    return new BarcodeFieldExtractorFactory2(projectConfigProvider);
  }

  /**
   * Lets callers build an extractor directly from a NameParser. The constructor is
   * package-private, so this helper is reachable only because it lives in the same package.
   */
  public static BarcodeFieldExtractor2 createExtractor(NameParser projectConfig) {
    return new BarcodeFieldExtractor2(projectConfig);
  }
}
