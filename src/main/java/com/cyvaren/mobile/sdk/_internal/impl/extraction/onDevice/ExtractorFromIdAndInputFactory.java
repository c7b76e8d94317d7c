/*
 * Produces an IdExtractorEngine through the module's createBackBarcodeStringStage, combining a
 * BarcodeFieldExtractorContract with an ExtractorInputSource. get() takes one value from each
 * provider and passes them in that order. The static provideExtractor takes both values directly,
 * for callers that already hold them. On both paths, a null stage from the module becomes a
 * NullPointerException.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.BarcodeFieldExtractorContract;
import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;
import com.cyvaren.mobile.sdk.id.bindings.ExtractorInputSource;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

/** A factory for {@link IdExtractorEngine}s. */
public final class ExtractorFromIdAndInputFactory implements Factory<IdExtractorEngine> {
  private final OnDeviceExtractionModule module;

  private final Provider<BarcodeFieldExtractorContract> idExtractorProvider;

  /**
   * Held as a Provider, so the input source is not resolved until an engine is requested.
   */
  private final Provider<ExtractorInputSource> inputProvider;

  public ExtractorFromIdAndInputFactory(OnDeviceExtractionModule module,
      Provider<BarcodeFieldExtractorContract> idExtractorProvider,
      Provider<ExtractorInputSource> inputProvider) {
    this.module = module;
    this.idExtractorProvider = idExtractorProvider;
    this.inputProvider = inputProvider;
  }

  @Override
  public IdExtractorEngine get() {
    return provideExtractor();
  }

  public IdExtractorEngine provideExtractor() {
    // Java evaluates arguments left to right, so the barcode extractor is resolved before the
    // input source on each call; neither value is cached between calls.
    return Preconditions.checkNotNull(
        module.createBackBarcodeStringStage(idExtractorProvider.get(), inputProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtractorFromIdAndInputFactory create(OnDeviceExtractionModule module,
      Provider<BarcodeFieldExtractorContract> idExtractorProvider,
      Provider<ExtractorInputSource> inputProvider) {
    return new ExtractorFromIdAndInputFactory(module, idExtractorProvider, inputProvider);
  }

  /**
   * Proxies {@link OnDeviceExtractionModule#createBackBarcodeStringStage(BarcodeFieldExtractorContract,
   * ExtractorInputSource)}.
   */
  public static IdExtractorEngine provideExtractor(OnDeviceExtractionModule module,
      BarcodeFieldExtractorContract idExtractor, ExtractorInputSource input) {
    // Same null rule as the instance method; the caller supplies both dependencies already
    // resolved.
    return Preconditions.checkNotNull(module.createBackBarcodeStringStage(idExtractor, input),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
