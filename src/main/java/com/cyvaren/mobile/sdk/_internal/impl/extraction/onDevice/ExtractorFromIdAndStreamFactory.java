package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdImageAnalyzer;
import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;
import com.cyvaren.mobile.sdk.id.bindings.ExtractorStreamSource;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Produces the stage from createBackQuickExtractStage with an IdImageAnalyzer (QuickImageExtractor
 * is one implementation) and an ExtractorStreamSource.
 */
public final class ExtractorFromIdAndStreamFactory implements aff<IdExtractorEngine> {
  private final OnDeviceExtractionModule module;

  private final ajn<IdImageAnalyzer> idExtractorProvider;

  private final ajn<ExtractorStreamSource> streamProvider;

  public ExtractorFromIdAndStreamFactory(OnDeviceExtractionModule module,
      ajn<IdImageAnalyzer> idExtractorProvider,
      ajn<ExtractorStreamSource> streamProvider) {
    this.module = module;
    this.idExtractorProvider = idExtractorProvider;
    this.streamProvider = streamProvider;
  }

  @Override
  public IdExtractorEngine get() {
    return provideExtractor();
  }

  public IdExtractorEngine provideExtractor() {
    return auX.aUx(
        module.createBackQuickExtractStage(idExtractorProvider.get(), streamProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtractorFromIdAndStreamFactory create(OnDeviceExtractionModule module,
      ajn<IdImageAnalyzer> idExtractorProvider,
      ajn<ExtractorStreamSource> streamProvider) {
    return new ExtractorFromIdAndStreamFactory(module, idExtractorProvider, streamProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#createBackQuickExtractStage(IdImageAnalyzer, ExtractorStreamSource)}. */
  public static IdExtractorEngine provideExtractor(OnDeviceExtractionModule module,
      IdImageAnalyzer idExtractor, ExtractorStreamSource stream) {
    return auX.aUx(module.createBackQuickExtractStage(idExtractor, stream),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
