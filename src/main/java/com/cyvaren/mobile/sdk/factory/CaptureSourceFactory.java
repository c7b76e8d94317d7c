/*
 * Provides a CaptureSession by running a CaptureSessionImpl from the provider through the module's
 * provideCaptureSession and rejecting null; the static proxy method does the same for a session
 * given by the caller.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.capture.CaptureSession;
import com.cyvaren.mobile.sdk.processing.CaptureSessionImpl;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class CaptureSourceFactory implements Factory<CaptureSession> {
  private final SdkModule module;

  /**
   * Consulted on every get, since nothing here is cached.
   */
  private final Provider<CaptureSessionImpl> provider;

  public CaptureSourceFactory(SdkModule module, Provider<CaptureSessionImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public CaptureSession get() {
    return getCaptureSession();
  }

  public CaptureSession getCaptureSession() {
    // provider.get() runs first and then the module; if the module returns null, checkNotNull
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideCaptureSession(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CaptureSourceFactory create(SdkModule module, Provider<CaptureSessionImpl> provider) {
    return new CaptureSourceFactory(module, provider);
  }

  public static CaptureSession proxyProvideCaptureSession(SdkModule module, CaptureSessionImpl session) {
    return Preconditions.checkNotNull(module.provideCaptureSession(session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
