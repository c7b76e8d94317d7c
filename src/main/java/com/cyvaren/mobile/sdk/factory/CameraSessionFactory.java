package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.camera.CameraSession;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraSessionImpl;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Exposes CameraSessionImpl as the CameraSession interface through SdkModule.
 */
public final class CameraSessionFactory implements aff<CameraSession> {
  private final SdkModule module;

  private final ajn<CameraSessionImpl> provider;

  public CameraSessionFactory(SdkModule module, ajn<CameraSessionImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return getCameraSession();
  }

  public CameraSession getCameraSession() {
    // There is no caching here: each call asks the provider and then the module again.
    return auX.aUx(module.provideCameraSession(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraSessionFactory create(SdkModule module, ajn<CameraSessionImpl> provider) {
    return new CameraSessionFactory(module, provider);
  }

  /**
   * Direct variant that takes the session itself instead of a provider.
   */
  public static CameraSession proxyProvideCameraSession(SdkModule module, CameraSessionImpl session) {
    return auX.aUx(module.provideCameraSession(session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
