package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.capture.CaptureProcessor;
import com.cyvaren.mobile.sdk.processing.CaptureProcessorImpl;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Exposes CaptureProcessorImpl from the processing package as the _internal.capture
 * CaptureProcessor interface.
 */
public final class CaptureFactory implements aff<CaptureProcessor> {
  private final SdkModule module;

  private final ajn<CaptureProcessorImpl> provider;

  public CaptureFactory(SdkModule module, ajn<CaptureProcessorImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return getCaptureProcessor();
  }

  public CaptureProcessor getCaptureProcessor() {
    // The provider is queried on every call; any sharing of instances is left to the provider and
    // module.
    return auX.aUx(module.provideCaptureProcessor(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CaptureFactory create(SdkModule module, ajn<CaptureProcessorImpl> provider) {
    return new CaptureFactory(module, provider);
  }

  public static CaptureProcessor proxyProvideCaptureProcessor(SdkModule module, CaptureProcessorImpl processor) {
    return auX.aUx(module.provideCaptureProcessor(processor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
