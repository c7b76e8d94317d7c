package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.BarcodeFieldExtractorContract;
import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;
import com.cyvaren.mobile.sdk.id.bindings.ExtractorInputSource;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/** A factory for {@link IdExtractorEngine}s. */
public final class ExtractorFromIdAndInputFactory implements aff<IdExtractorEngine> {
  private final OnDeviceExtractionModule module;

  private final ajn<BarcodeFieldExtractorContract> idExtractorProvider;

  private final ajn<ExtractorInputSource> inputProvider;

  public ExtractorFromIdAndInputFactory(OnDeviceExtractionModule module,
      ajn<BarcodeFieldExtractorContract> idExtractorProvider,
      ajn<ExtractorInputSource> inputProvider) {
    this.module = module;
    this.idExtractorProvider = idExtractorProvider;
    this.inputProvider = inputProvider;
  }

  @Override
  public IdExtractorEngine get() {
    return provideExtractor();
  }

  /**
   * Same contract as ExtractorFromIdAndResultFactory, but the module method is
   * createBackBarcodeStringStage and the second argument is an ExtractorInputSource. Each call
   * asks both providers again.
   */
  public IdExtractorEngine provideExtractor() {
    return auX.aUx(
        module.createBackBarcodeStringStage(idExtractorProvider.get(), inputProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtractorFromIdAndInputFactory create(OnDeviceExtractionModule module,
      ajn<BarcodeFieldExtractorContract> idExtractorProvider,
      ajn<ExtractorInputSource> inputProvider) {
    return new ExtractorFromIdAndInputFactory(module, idExtractorProvider, inputProvider);
  }

  /**
   * Proxies {@link OnDeviceExtractionModule#createBackBarcodeStringStage(BarcodeFieldExtractorContract,
   * ExtractorInputSource)}.
   */
  public static IdExtractorEngine provideExtractor(OnDeviceExtractionModule module,
      BarcodeFieldExtractorContract idExtractor, ExtractorInputSource input) {
    return auX.aUx(module.createBackBarcodeStringStage(idExtractor, input),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
