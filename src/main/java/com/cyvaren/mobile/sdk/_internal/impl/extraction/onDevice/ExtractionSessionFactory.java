/*
 * Creates ExtractionSession objects from an ExtractionConfig and an IdConfigurationProvider, each
 * taken from its own Provider. Unlike the module-backed factories alongside it, it calls the
 * ExtractionSession constructor directly and adds no null check of its own.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionConfig;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdConfigurationProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExtractionSessionFactory implements Factory<ExtractionSession> {
  private final Provider<ExtractionConfig> configProvider;

  private final Provider<IdConfigurationProvider> idHelperProvider;

  public ExtractionSessionFactory(Provider<ExtractionConfig> configProvider,
      Provider<IdConfigurationProvider> idHelperProvider) {
    this.configProvider = configProvider;
    this.idHelperProvider = idHelperProvider;
  }

  @Override
  public ExtractionSession get() {
    return createSession();
  }

  /** Proxies {@link ExtractionSession#ExtractionSession(ExtractionConfig, IdConfigurationProvider)}. */
  public ExtractionSession createSession() {
    // Both providers are queried on every call, so each get() builds a new session from whatever
    // the providers return at that moment.
    return new ExtractionSession(configProvider.get(), idHelperProvider.get());
  }

  public static ExtractionSessionFactory create(Provider<ExtractionConfig> configProvider,
      Provider<IdConfigurationProvider> idHelperProvider) {
    return new ExtractionSessionFactory(configProvider, idHelperProvider);
  }
}
