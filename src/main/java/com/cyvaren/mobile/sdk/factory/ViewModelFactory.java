package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.impl.view.PreviewSurfaceView;
import com.cyvaren.mobile.sdk._internal.view.PreviewSurface;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Yields a PreviewSurface, built from a PreviewSurfaceView.
 */
public final class ViewModelFactory implements aff<PreviewSurface> {
  private final SdkModule module;

  private final ajn<PreviewSurfaceView> provider;

  public ViewModelFactory(SdkModule module, ajn<PreviewSurfaceView> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return getPreviewSurface();
  }

  public PreviewSurface getPreviewSurface() {
    // Each call gets a view from the provider first and then passes it to the module.
    return auX.aUx(module.providePreviewSurface(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ViewModelFactory create(SdkModule module, ajn<PreviewSurfaceView> provider) {
    return new ViewModelFactory(module, provider);
  }

  public static PreviewSurface proxyProvidePreviewSurface(SdkModule module, PreviewSurfaceView view) {
    return auX.aUx(module.providePreviewSurface(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
