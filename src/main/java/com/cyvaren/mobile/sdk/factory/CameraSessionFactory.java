/*
 * Turns a CameraSessionImpl from the provider into a CameraSession through the module's
 * provideCameraSession, throwing NullPointerException if the module yields null; create builds the
 * factory, and proxyProvideCameraSession makes the same call without a provider.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.camera.CameraSession;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraSessionImpl;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class CameraSessionFactory implements Factory<CameraSession> {
  private final SdkModule module;

  /**
   * Read on every get, because the factory keeps no result of its own.
   */
  private final Provider<CameraSessionImpl> provider;

  public CameraSessionFactory(SdkModule module, Provider<CameraSessionImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public CameraSession get() {
    return getCameraSession();
  }

  public CameraSession getCameraSession() {
    // For example, if provideCameraSession returns null, checkNotNull throws NullPointerException
    // with this text rather than passing null on.
    return Preconditions.checkNotNull(module.provideCameraSession(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraSessionFactory create(SdkModule module, Provider<CameraSessionImpl> provider) {
    return new CameraSessionFactory(module, provider);
  }

  public static CameraSession proxyProvideCameraSession(SdkModule module, CameraSessionImpl session) {
    return Preconditions.checkNotNull(module.provideCameraSession(session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
