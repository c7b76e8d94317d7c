package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.capture.CaptureSession;
import com.cyvaren.mobile.sdk.processing.CaptureSessionImpl;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Yields a CaptureSession, built from a CaptureSessionImpl.
 */
public final class CaptureSourceFactory implements aff<CaptureSession> {
  private final SdkModule module;

  private final ajn<CaptureSessionImpl> provider;

  public CaptureSourceFactory(SdkModule module, ajn<CaptureSessionImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return getCaptureSession();
  }

  public CaptureSession getCaptureSession() {
    // There is no caching here: the provider and module run on every call.
    return auX.aUx(module.provideCaptureSession(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CaptureSourceFactory create(SdkModule module, ajn<CaptureSessionImpl> provider) {
    return new CaptureSourceFactory(module, provider);
  }

  public static CaptureSession proxyProvideCaptureSession(SdkModule module, CaptureSessionImpl session) {
    return auX.aUx(module.provideCaptureSession(session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
