/*
 * Produces an IdExtractorEngine through the module's createBackBarcodeStage, pairing a
 * BarcodeFieldExtractorContract with an ExtractorResultSource. It takes the same barcode contract
 * type as the input-based factory but a different stage method and second argument. get() resolves
 * both providers per call. Both paths reject a null stage with NullPointerException.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.BarcodeFieldExtractorContract;
import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;
import com.cyvaren.mobile.sdk.id.bindings.ExtractorResultSource;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ExtractorFromIdAndResultFactory implements Factory<IdExtractorEngine> {
  private final OnDeviceExtractionModule module;

  private final Provider<BarcodeFieldExtractorContract> idExtractorProvider;

  /**
   * Resolved lazily, like the barcode provider, so no result source exists until get() runs.
   */
  private final Provider<ExtractorResultSource> resultProvider;

  public ExtractorFromIdAndResultFactory(OnDeviceExtractionModule module,
      Provider<BarcodeFieldExtractorContract> idExtractorProvider,
      Provider<ExtractorResultSource> resultProvider) {
    this.module = module;
    this.idExtractorProvider = idExtractorProvider;
    this.resultProvider = resultProvider;
  }

  @Override
  public IdExtractorEngine get() {
    return provideExtractor();
  }

  public IdExtractorEngine provideExtractor() {
    // The extractor is resolved first and the result source second, matching the stage method's
    // parameter order; a null return from the module stops here with NullPointerException.
    return Preconditions.checkNotNull(
        module.createBackBarcodeStage(idExtractorProvider.get(), resultProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtractorFromIdAndResultFactory create(OnDeviceExtractionModule module,
      Provider<BarcodeFieldExtractorContract> idExtractorProvider,
      Provider<ExtractorResultSource> resultProvider) {
    return new ExtractorFromIdAndResultFactory(module, idExtractorProvider, resultProvider);
  }

  /**
   * Proxies {@link OnDeviceExtractionModule#createBackBarcodeStage(BarcodeFieldExtractorContract,
   * ExtractorResultSource)}.
   */
  public static IdExtractorEngine provideExtractor(OnDeviceExtractionModule module,
      BarcodeFieldExtractorContract idExtractor, ExtractorResultSource result) {
    return Preconditions.checkNotNull(module.createBackBarcodeStage(idExtractor, result),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
