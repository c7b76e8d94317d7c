package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import app.ui.aff;
import app.ui.ajn;

/**
 * Each get() makes a new QuickImageExtractor with the Context from the provider. newExtractor
 * takes the Context directly instead.
 */
public final class QuickImageExtractorFactory implements aff<QuickImageExtractor> {
  private final ajn<Context> contextProvider;

  public QuickImageExtractorFactory(ajn<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public QuickImageExtractor get() {
    return createExtractor();
  }

  /** Proxies {@link QuickImageExtractor#QuickImageExtractor(Context)}. */
  public QuickImageExtractor createExtractor() {
    return new QuickImageExtractor(contextProvider.get());
  }

  public static QuickImageExtractorFactory create(ajn<Context> contextProvider) {
    return new QuickImageExtractorFactory(contextProvider);
  }

  public static QuickImageExtractor newExtractor(Context context) {
    return new QuickImageExtractor(context);
  }
}
