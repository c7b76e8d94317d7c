package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.camera.FrameConverter;
import com.cyvaren.mobile.sdk._internal.impl.camera.YuvBitmapConverter;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Exposes a YuvBitmapConverter as the FrameConverter interface.
 */
public final class CameraEventFactory implements aff<FrameConverter> {
  private final SdkModule module;

  private final ajn<YuvBitmapConverter> provider;

  public CameraEventFactory(SdkModule module, ajn<YuvBitmapConverter> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return getFrameConverter();
  }

  public FrameConverter getFrameConverter() {
    // Nothing is stored: every call repeats both the provider lookup and the module call.
    return auX.aUx(module.provideFrameConverter(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraEventFactory create(SdkModule module, ajn<YuvBitmapConverter> provider) {
    return new CameraEventFactory(module, provider);
  }

  public static FrameConverter proxyProvideFrameConverter(SdkModule module, YuvBitmapConverter converter) {
    return auX.aUx(module.provideFrameConverter(converter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
