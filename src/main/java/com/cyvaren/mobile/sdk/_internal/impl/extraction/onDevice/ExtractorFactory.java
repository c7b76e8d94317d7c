/*
 * Provides an IdExtractorEngine by handing a ResultStateHandler from its provider to the module's
 * bindEAnalyzer method. The instance and static provideExtractor follow the same rule: a null
 * engine from the module is rejected with NullPointerException, so injection never yields null.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;
import com.cyvaren.mobile.sdk.id.bindings.ResultStateHandler;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ExtractorFactory implements Factory<IdExtractorEngine> {
  private final OnDeviceExtractionModule module;

  private final Provider<ResultStateHandler> engineProvider;

  public ExtractorFactory(OnDeviceExtractionModule module,
      Provider<ResultStateHandler> engineProvider) {
    this.module = module;
    this.engineProvider = engineProvider;
  }

  @Override
  public IdExtractorEngine get() {
    return provideExtractor();
  }

  public IdExtractorEngine provideExtractor() {
    // Because the handler is resolved inside this call, every get() takes a handler from the
    // provider and requests an engine from the module anew.
    return Preconditions.checkNotNull(module.bindEAnalyzer(engineProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ExtractorFactory create(OnDeviceExtractionModule module,
      Provider<ResultStateHandler> engineProvider) {
    return new ExtractorFactory(module, engineProvider);
  }

  /** Proxies {@link OnDeviceExtractionModule#bindEAnalyzer(ResultStateHandler)}. */
  public static IdExtractorEngine provideExtractor(OnDeviceExtractionModule module,
      ResultStateHandler engine) {
    return Preconditions.checkNotNull(module.bindEAnalyzer(engine),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
