/*
 * Assembles a CaptureResult from an ImageSource and a ResultHandler, each taken from its own
 * provider, by passing them to the module's provideCaptureResult and refusing null. Callers build
 * the factory with create and read values through get, while proxyProvideCaptureResult takes both
 * arguments directly.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.handler.ResultHandler;
import com.cyvaren.mobile.sdk.service.CaptureResult;
import com.cyvaren.mobile.sdk.source.ImageSource;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class CaptureResultFactory implements Factory<CaptureResult> {
  private final SdkModule module;

  /**
   * Supplies the first argument and is asked on every get.
   */
  private final Provider<ImageSource> imageSourceProvider;

  /**
   * Supplies the second argument and is asked on every get, after the image source.
   */
  private final Provider<ResultHandler> resultHandlerProvider;

  public CaptureResultFactory(SdkModule module, Provider<ImageSource> imageSourceProvider,
      Provider<ResultHandler> resultHandlerProvider) {
    this.module = module;
    this.imageSourceProvider = imageSourceProvider;
    this.resultHandlerProvider = resultHandlerProvider;
  }

  @Override
  public CaptureResult get() {
    return getCaptureResult();
  }

  public CaptureResult getCaptureResult() {
    // Arguments are evaluated left to right, so a failure in imageSourceProvider.get() stops
    // before resultHandlerProvider is touched; a null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.provideCaptureResult(imageSourceProvider.get(), resultHandlerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CaptureResultFactory create(SdkModule module,
      Provider<ImageSource> imageSourceProvider, Provider<ResultHandler> resultHandlerProvider) {
    return new CaptureResultFactory(module, imageSourceProvider, resultHandlerProvider);
  }

  public static CaptureResult proxyProvideCaptureResult(SdkModule module, ImageSource imageSource,
      ResultHandler resultHandler) {
    return Preconditions.checkNotNull(module.provideCaptureResult(imageSource, resultHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
