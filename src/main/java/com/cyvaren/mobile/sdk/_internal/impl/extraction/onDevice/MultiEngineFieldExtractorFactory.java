/*
 * A dependency-injection factory for MultiEngineFieldExtractor. It keeps providers for the engine
 * factory and the configuration source, and get() resolves both of them each time it is called.
 * Every call therefore returns a new extractor built from whatever instances the providers give at
 * that moment.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.EngineFactory;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdConfigurationProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MultiEngineFieldExtractorFactory implements Factory<MultiEngineFieldExtractor> {
  private final Provider<EngineFactory> engineFactoryProvider;
  private final Provider<IdConfigurationProvider> configurationSourceProvider;

  public MultiEngineFieldExtractorFactory(Provider<EngineFactory> engineFactoryProvider,
      Provider<IdConfigurationProvider> configurationSourceProvider) {
    this.engineFactoryProvider = engineFactoryProvider;
    this.configurationSourceProvider = configurationSourceProvider;
  }

  @Override
  public MultiEngineFieldExtractor get() {
    // Resolves the two providers in constructor order and builds a new extractor.
    return new MultiEngineFieldExtractor(engineFactoryProvider.get(), configurationSourceProvider.get());
  }

  /**
   * Static entry point that only stores the two providers; nothing is resolved until get() is
   * called.
   */
  public static MultiEngineFieldExtractorFactory create(Provider<EngineFactory> engineFactoryProvider,
      Provider<IdConfigurationProvider> configurationSourceProvider) {
    return new MultiEngineFieldExtractorFactory(engineFactoryProvider, configurationSourceProvider);
  }
}
