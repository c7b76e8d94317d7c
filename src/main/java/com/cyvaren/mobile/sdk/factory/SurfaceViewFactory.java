package com.cyvaren.mobile.sdk.factory;

import android.view.SurfaceView;

import com.cyvaren.mobile.sdk._internal.impl.camera.CameraPreview;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Returns the platform SurfaceView type, built from a CameraPreview.
 */
public final class SurfaceViewFactory implements aff<SurfaceView> {
  private final SdkModule module;

  private final ajn<CameraPreview> provider;

  public SurfaceViewFactory(SdkModule module, ajn<CameraPreview> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return getSurfaceView();
  }

  public SurfaceView getSurfaceView() {
    // A CameraPreview is fetched from the provider on each call.
    return auX.aUx(module.provideSurfaceView(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SurfaceViewFactory create(SdkModule module, ajn<CameraPreview> provider) {
    return new SurfaceViewFactory(module, provider);
  }

  public static SurfaceView proxyProvideSurfaceView(SdkModule module, CameraPreview preview) {
    return auX.aUx(module.provideSurfaceView(preview), "Cannot return null from a non-@Nullable @Provides method");
  }
}
