package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionConfig;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdConfigurationProvider;

import app.ui.aff;
import app.ui.ajn;

/**
 * Each get() builds a new ExtractionSession and calls get() on both providers again; nothing is
 * cached between calls.
 */
public final class ExtractionSessionFactory implements aff<ExtractionSession> {
  private final ajn<ExtractionConfig> configProvider;

  private final ajn<IdConfigurationProvider> idHelperProvider;

  public ExtractionSessionFactory(ajn<ExtractionConfig> configProvider,
      ajn<IdConfigurationProvider> idHelperProvider) {
    this.configProvider = configProvider;
    this.idHelperProvider = idHelperProvider;
  }

  @Override
  public ExtractionSession get() {
    return createSession();
  }

  /** Proxies {@link ExtractionSession#ExtractionSession(ExtractionConfig, IdConfigurationProvider)}. */
  public ExtractionSession createSession() {
    // The config comes first and the ID configuration second, matching the ExtractionSession
    // constructor's parameter order.
    return new ExtractionSession(configProvider.get(), idHelperProvider.get());
  }

  public static ExtractionSessionFactory create(ajn<ExtractionConfig> configProvider,
      ajn<IdConfigurationProvider> idHelperProvider) {
    return new ExtractionSessionFactory(configProvider, idHelperProvider);
  }
}
