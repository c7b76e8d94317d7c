package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;
import com.cyvaren.mobile.sdk.id.bindings.ResultStateHandler;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * The engine comes from module.bindEAnalyzer; despite its name, engineProvider supplies the
 * ResultStateHandler passed to it, not an engine.
 */
public final class ExtractorFactory implements aff<IdExtractorEngine> {
  private final OnDeviceExtractionModule module;

  private final ajn<ResultStateHandler> engineProvider;

  public ExtractorFactory(OnDeviceExtractionModule module,
      ajn<ResultStateHandler> engineProvider) {
    this.module = module;
    this.engineProvider = engineProvider;
  }

  @Override
  public IdExtractorEngine get() {
    return provideExtractor();
  }

  public IdExtractorEngine provideExtractor() {
    return auX.aUx(module.bindEAnalyzer(engineProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtractorFactory create(OnDeviceExtractionModule module,
      ajn<ResultStateHandler> engineProvider) {
    return new ExtractorFactory(module, engineProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#bindEAnalyzer(ResultStateHandler)}. */
  public static IdExtractorEngine provideExtractor(OnDeviceExtractionModule module,
      ResultStateHandler engine) {
    return auX.aUx(module.bindEAnalyzer(engine),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
