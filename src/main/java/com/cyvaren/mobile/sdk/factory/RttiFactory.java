package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiService;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiServiceCaller;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Yields an RttiService, built from an RttiServiceCaller.
 */
public final class RttiFactory implements aff<RttiService> {
  private final SdkModule module;

  private final ajn<RttiServiceCaller> provider;

  public RttiFactory(SdkModule module, ajn<RttiServiceCaller> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return getRttiService();
  }

  public RttiService getRttiService() {
    // The provider and module are both asked again on every call.
    return auX.aUx(module.provideRttiService(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RttiFactory create(SdkModule module, ajn<RttiServiceCaller> provider) {
    return new RttiFactory(module, provider);
  }

  public static RttiService proxyProvideRttiService(SdkModule module, RttiServiceCaller caller) {
    return auX.aUx(module.provideRttiService(caller), "Cannot return null from a non-@Nullable @Provides method");
  }
}
