/*
 * Builds QuickImageExtractor instances from an injected Android Context provider. get() and
 * createExtractor() resolve the context on each call; newExtractor takes one directly.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class QuickImageExtractorFactory implements Factory<QuickImageExtractor> {
  private final Provider<Context> contextProvider;

  public QuickImageExtractorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public QuickImageExtractor get() {
    return createExtractor();
  }

  /** Proxies {@link QuickImageExtractor#QuickImageExtractor(Context)}. */
  public QuickImageExtractor createExtractor() {
    // Each call creates a new extractor around whatever Context the provider returns.
    return new QuickImageExtractor(contextProvider.get());
  }

  public static QuickImageExtractorFactory create(Provider<Context> contextProvider) {
    return new QuickImageExtractorFactory(contextProvider);
  }

  public static QuickImageExtractor newExtractor(Context context) {
    return new QuickImageExtractor(context);
  }
}
