package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionSource;
import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;
import com.cyvaren.mobile.sdk.id.bindings.ExtractorOutputSource;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Produces the stage from createBackOcrStage. Unlike the barcode stages, its first dependency is
 * an IdExtractionSource and its second an ExtractorOutputSource.
 */
public final class ExtractorFromIdAndOutputFactory implements aff<IdExtractorEngine> {
  private final OnDeviceExtractionModule module;

  private final ajn<IdExtractionSource> idExtractorProvider;

  private final ajn<ExtractorOutputSource> outputProvider;

  public ExtractorFromIdAndOutputFactory(OnDeviceExtractionModule module,
      ajn<IdExtractionSource> idExtractorProvider,
      ajn<ExtractorOutputSource> outputProvider) {
    this.module = module;
    this.idExtractorProvider = idExtractorProvider;
    this.outputProvider = outputProvider;
  }

  @Override
  public IdExtractorEngine get() {
    return provideExtractor();
  }

  public IdExtractorEngine provideExtractor() {
    return auX.aUx(
        module.createBackOcrStage(idExtractorProvider.get(), outputProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtractorFromIdAndOutputFactory create(OnDeviceExtractionModule module,
      ajn<IdExtractionSource> idExtractorProvider,
      ajn<ExtractorOutputSource> outputProvider) {
    return new ExtractorFromIdAndOutputFactory(module, idExtractorProvider, outputProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#createBackOcrStage(IdExtractionSource, ExtractorOutputSource)}. */
  public static IdExtractorEngine provideExtractor(OnDeviceExtractionModule module,
      IdExtractionSource idExtractor, ExtractorOutputSource output) {
    return auX.aUx(module.createBackOcrStage(idExtractor, output),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
