/*
 * Produces an IdExtractorEngine through the module's createBackQuickExtractStage, pairing an
 * IdImageAnalyzer with an ExtractorStreamSource. get() draws one value from each provider on every
 * call and delegates. The static provideExtractor takes both values directly. On either path a
 * null stage is refused with NullPointerException.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdImageAnalyzer;
import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;
import com.cyvaren.mobile.sdk.id.bindings.ExtractorStreamSource;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ExtractorFromIdAndStreamFactory implements Factory<IdExtractorEngine> {
  private final OnDeviceExtractionModule module;

  /**
   * Typed as the IdImageAnalyzer interface, so any binding of that interface is accepted here.
   */
  private final Provider<IdImageAnalyzer> idExtractorProvider;

  private final Provider<ExtractorStreamSource> streamProvider;

  public ExtractorFromIdAndStreamFactory(OnDeviceExtractionModule module,
      Provider<IdImageAnalyzer> idExtractorProvider,
      Provider<ExtractorStreamSource> streamProvider) {
    this.module = module;
    this.idExtractorProvider = idExtractorProvider;
    this.streamProvider = streamProvider;
  }

  @Override
  public IdExtractorEngine get() {
    return provideExtractor();
  }

  public IdExtractorEngine provideExtractor() {
    // Each call yields a fresh analyzer and stream source from the providers, subject to their
    // scoping, and passes them in that order.
    return Preconditions.checkNotNull(
        module.createBackQuickExtractStage(idExtractorProvider.get(), streamProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtractorFromIdAndStreamFactory create(OnDeviceExtractionModule module,
      Provider<IdImageAnalyzer> idExtractorProvider,
      Provider<ExtractorStreamSource> streamProvider) {
    return new ExtractorFromIdAndStreamFactory(module, idExtractorProvider, streamProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#createBackQuickExtractStage(IdImageAnalyzer, ExtractorStreamSource)}. */
  public static IdExtractorEngine provideExtractor(OnDeviceExtractionModule module,
      IdImageAnalyzer idExtractor, ExtractorStreamSource stream) {
    return Preconditions.checkNotNull(module.createBackQuickExtractStage(idExtractor, stream),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
