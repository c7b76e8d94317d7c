/*
 * Produces an IdExtractorEngine through the module's createBackOcrStage, pairing an
 * IdExtractionSource with an ExtractorOutputSource. get() resolves one value from each provider
 * and delegates. The static provideExtractor accepts both already resolved. A null stage is
 * rejected with NullPointerException on either path, so consumers of this binding never see null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionSource;
import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;
import com.cyvaren.mobile.sdk.id.bindings.ExtractorOutputSource;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ExtractorFromIdAndOutputFactory implements Factory<IdExtractorEngine> {
  private final OnDeviceExtractionModule module;

  private final Provider<IdExtractionSource> idExtractorProvider;

  /**
   * Held as a Provider and resolved only inside provideExtractor, so constructing this factory
   * does not create an output source.
   */
  private final Provider<ExtractorOutputSource> outputProvider;

  public ExtractorFromIdAndOutputFactory(OnDeviceExtractionModule module,
      Provider<IdExtractionSource> idExtractorProvider,
      Provider<ExtractorOutputSource> outputProvider) {
    this.module = module;
    this.idExtractorProvider = idExtractorProvider;
    this.outputProvider = outputProvider;
  }

  @Override
  public IdExtractorEngine get() {
    return provideExtractor();
  }

  public IdExtractorEngine provideExtractor() {
    // Both providers are asked on every call, so repeated get() calls may combine different source
    // instances, depending on how those providers are scoped.
    return Preconditions.checkNotNull(
        module.createBackOcrStage(idExtractorProvider.get(), outputProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtractorFromIdAndOutputFactory create(OnDeviceExtractionModule module,
      Provider<IdExtractionSource> idExtractorProvider,
      Provider<ExtractorOutputSource> outputProvider) {
    return new ExtractorFromIdAndOutputFactory(module, idExtractorProvider, outputProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#createBackOcrStage(IdExtractionSource, ExtractorOutputSource)}. */
  public static IdExtractorEngine provideExtractor(OnDeviceExtractionModule module,
      IdExtractionSource idExtractor, ExtractorOutputSource output) {
    return Preconditions.checkNotNull(module.createBackOcrStage(idExtractor, output),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
