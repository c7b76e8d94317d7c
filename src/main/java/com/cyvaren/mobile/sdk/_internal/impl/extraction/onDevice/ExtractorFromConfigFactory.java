/*
 * Yields an IdExtractorEngine that the module's bindOcrIdentifierQualified builds from a
 * ComponentSet. get() resolves the ComponentSet through its provider and delegates. The static
 * provideExtractor does the same for a caller that already holds the module and the set. Either
 * path throws NullPointerException rather than return a null engine.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.factories.ComponentSet;
import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/** A factory for {@link IdExtractorEngine}s. */
public final class ExtractorFromConfigFactory implements Factory<IdExtractorEngine> {
  private final OnDeviceExtractionModule module;

  private final Provider<ComponentSet> configProvider;

  public ExtractorFromConfigFactory(OnDeviceExtractionModule module,
      Provider<ComponentSet> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public IdExtractorEngine get() {
    return provideExtractor();
  }

  public IdExtractorEngine provideExtractor() {
    // The factory keeps no ComponentSet of its own; each call uses whatever the provider returns
    // at that moment.
    return Preconditions.checkNotNull(module.bindOcrIdentifierQualified(configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtractorFromConfigFactory create(OnDeviceExtractionModule module,
      Provider<ComponentSet> configProvider) {
    return new ExtractorFromConfigFactory(module, configProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#bindOcrIdentifierQualified(ComponentSet)}. */
  public static IdExtractorEngine provideExtractor(OnDeviceExtractionModule module,
      ComponentSet config) {
    return Preconditions.checkNotNull(module.bindOcrIdentifierQualified(config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
