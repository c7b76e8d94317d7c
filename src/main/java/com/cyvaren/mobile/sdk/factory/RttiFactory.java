/*
 * Supplies an RttiService by handing an RttiServiceCaller from the provider to the module's
 * provideRttiService, throwing NullPointerException if that returns null; the static proxy method
 * repeats the call for a caller passed in directly.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiService;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiServiceCaller;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class RttiFactory implements Factory<RttiService> {
  private final SdkModule module;

  /**
   * Asked once per get call.
   */
  private final Provider<RttiServiceCaller> provider;

  public RttiFactory(SdkModule module, Provider<RttiServiceCaller> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public RttiService get() {
    return getRttiService();
  }

  public RttiService getRttiService() {
    // Nothing is cached, so each get reaches both the provider and the module again, and a null
    // result throws with this message.
    return Preconditions.checkNotNull(module.provideRttiService(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RttiFactory create(SdkModule module, Provider<RttiServiceCaller> provider) {
    return new RttiFactory(module, provider);
  }

  public static RttiService proxyProvideRttiService(SdkModule module, RttiServiceCaller caller) {
    return Preconditions.checkNotNull(module.provideRttiService(caller), "Cannot return null from a non-@Nullable @Provides method");
  }
}
