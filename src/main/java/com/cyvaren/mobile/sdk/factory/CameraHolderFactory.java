/*
 * Creates a CameraHolder by passing an SdkModule.Builder from the provider into the module's
 * provideCameraHolder and rejecting a null result.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.camera.CameraHolder;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class CameraHolderFactory implements Factory<CameraHolder> {
  private final SdkModule module;

  /**
   * Source of the SdkModule.Builder argument, asked once per get call.
   */
  private final Provider<SdkModule.Builder> provider;

  public CameraHolderFactory(SdkModule module, Provider<SdkModule.Builder> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public CameraHolder get() {
    return getCameraHolder();
  }

  public CameraHolder getCameraHolder() {
    // Nothing is cached, so every call reaches provider.get() and the module again, and a null
    // from the module ends in NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideCameraHolder(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraHolderFactory create(SdkModule module, Provider<SdkModule.Builder> provider) {
    return new CameraHolderFactory(module, provider);
  }

  public static CameraHolder proxyProvideCameraHolder(SdkModule module, SdkModule.Builder builder) {
    return Preconditions.checkNotNull(module.provideCameraHolder(builder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
