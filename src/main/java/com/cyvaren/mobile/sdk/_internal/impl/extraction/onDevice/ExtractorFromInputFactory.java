package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.idprocessing.ExtractorInput;
import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/** A factory for {@link IdExtractorEngine}s. */
public final class ExtractorFromInputFactory implements aff<IdExtractorEngine> {
  private final OnDeviceExtractionModule module;

  private final ajn<ExtractorInput> inputProvider;

  public ExtractorFromInputFactory(OnDeviceExtractionModule module,
      ajn<ExtractorInput> inputProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
  }

  @Override
  public IdExtractorEngine get() {
    return provideExtractor();
  }

  /**
   * Produces the stage from module.createAustriaTitleNameStage. The factories in this package that
   * yield an IdExtractorEngine differ only in which module method they call and with what inputs.
   */
  public IdExtractorEngine provideExtractor() {
    return auX.aUx(module.createAustriaTitleNameStage(inputProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtractorFromInputFactory create(OnDeviceExtractionModule module,
      ajn<ExtractorInput> inputProvider) {
    return new ExtractorFromInputFactory(module, inputProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#createAustriaTitleNameStage(ExtractorInput)}. */
  public static IdExtractorEngine provideExtractor(OnDeviceExtractionModule module,
      ExtractorInput input) {
    return auX.aUx(module.createAustriaTitleNameStage(input),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
