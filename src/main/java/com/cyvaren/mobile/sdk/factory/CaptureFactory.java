/*
 * Yields a CaptureProcessor by feeding a CaptureProcessorImpl from the provider to the module's
 * provideCaptureProcessor and checking that the result is not null.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.capture.CaptureProcessor;
import com.cyvaren.mobile.sdk.processing.CaptureProcessorImpl;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class CaptureFactory implements Factory<CaptureProcessor> {
  private final SdkModule module;

  /**
   * Queried once per get call, and the returned object is handed straight to the module.
   */
  private final Provider<CaptureProcessorImpl> provider;

  public CaptureFactory(SdkModule module, Provider<CaptureProcessorImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public CaptureProcessor get() {
    return getCaptureProcessor();
  }

  public CaptureProcessor getCaptureProcessor() {
    // A null from the module becomes a NullPointerException with this message, so get never
    // returns null.
    return Preconditions.checkNotNull(module.provideCaptureProcessor(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CaptureFactory create(SdkModule module, Provider<CaptureProcessorImpl> provider) {
    return new CaptureFactory(module, provider);
  }

  public static CaptureProcessor proxyProvideCaptureProcessor(SdkModule module, CaptureProcessorImpl processor) {
    // Makes the same null check as getCaptureProcessor, but the processor is passed in directly.
    return Preconditions.checkNotNull(module.provideCaptureProcessor(processor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
