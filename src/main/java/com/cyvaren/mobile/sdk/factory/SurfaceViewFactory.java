/*
 * Produces an Android SurfaceView by passing a CameraPreview from the provider to the module's
 * provideSurfaceView and throwing NullPointerException if the module returns null.
 */
package com.cyvaren.mobile.sdk.factory;

import android.view.SurfaceView;

import com.cyvaren.mobile.sdk._internal.impl.camera.CameraPreview;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class SurfaceViewFactory implements Factory<SurfaceView> {
  private final SdkModule module;

  /**
   * Supplies the CameraPreview and is asked on every get.
   */
  private final Provider<CameraPreview> provider;

  public SurfaceViewFactory(SdkModule module, Provider<CameraPreview> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public SurfaceView get() {
    return getSurfaceView();
  }

  public SurfaceView getSurfaceView() {
    // provider.get() runs before the module call, and nothing is cached between calls.
    return Preconditions.checkNotNull(module.provideSurfaceView(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SurfaceViewFactory create(SdkModule module, Provider<CameraPreview> provider) {
    return new SurfaceViewFactory(module, provider);
  }

  public static SurfaceView proxyProvideSurfaceView(SdkModule module, CameraPreview preview) {
    // Needs no provider, because the caller passes the preview, and the same null check applies.
    return Preconditions.checkNotNull(module.provideSurfaceView(preview), "Cannot return null from a non-@Nullable @Provides method");
  }
}
