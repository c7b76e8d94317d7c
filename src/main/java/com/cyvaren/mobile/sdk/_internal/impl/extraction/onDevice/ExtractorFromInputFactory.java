/*
 * Provides an IdExtractorEngine from the module's createAustriaTitleNameStage, given an
 * ExtractorInput. get() resolves the input through its provider and delegates. The static
 * provideExtractor does the same with an input the caller already holds. Both paths throw
 * NullPointerException rather than return a null stage.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.idprocessing.ExtractorInput;
import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/** A factory for {@link IdExtractorEngine}s. */
public final class ExtractorFromInputFactory implements Factory<IdExtractorEngine> {
  private final OnDeviceExtractionModule module;

  private final Provider<ExtractorInput> inputProvider;

  public ExtractorFromInputFactory(OnDeviceExtractionModule module,
      Provider<ExtractorInput> inputProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
  }

  @Override
  public IdExtractorEngine get() {
    return provideExtractor();
  }

  public IdExtractorEngine provideExtractor() {
    // The input is looked up from the provider each time, so this factory caches neither the input
    // nor the resulting engine.
    return Preconditions.checkNotNull(module.createAustriaTitleNameStage(inputProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtractorFromInputFactory create(OnDeviceExtractionModule module,
      Provider<ExtractorInput> inputProvider) {
    return new ExtractorFromInputFactory(module, inputProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#createAustriaTitleNameStage(ExtractorInput)}. */
  public static IdExtractorEngine provideExtractor(OnDeviceExtractionModule module,
      ExtractorInput input) {
    return Preconditions.checkNotNull(module.createAustriaTitleNameStage(input),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
