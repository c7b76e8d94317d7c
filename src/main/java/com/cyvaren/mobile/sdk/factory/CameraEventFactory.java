/*
 * Produces a FrameConverter by handing a YuvBitmapConverter from the provider to the module's
 * provideFrameConverter, failing with NullPointerException if that returns null; the static proxy
 * method does the same for a converter the caller already has.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.camera.FrameConverter;
import com.cyvaren.mobile.sdk._internal.impl.camera.YuvBitmapConverter;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class CameraEventFactory implements Factory<FrameConverter> {
  private final SdkModule module;

  private final Provider<YuvBitmapConverter> provider;

  public CameraEventFactory(SdkModule module, Provider<YuvBitmapConverter> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public FrameConverter get() {
    return getFrameConverter();
  }

  public FrameConverter getFrameConverter() {
    // Each call pulls a value from provider and calls the module again, because this class caches
    // nothing.
    return Preconditions.checkNotNull(module.provideFrameConverter(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraEventFactory create(SdkModule module, Provider<YuvBitmapConverter> provider) {
    return new CameraEventFactory(module, provider);
  }

  /**
   * No Provider is involved here, so no factory instance is needed.
   */
  public static FrameConverter proxyProvideFrameConverter(SdkModule module, YuvBitmapConverter converter) {
    return Preconditions.checkNotNull(module.provideFrameConverter(converter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
