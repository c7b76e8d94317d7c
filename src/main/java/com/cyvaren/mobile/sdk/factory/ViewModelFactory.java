/*
 * Supplies a PreviewSurface by passing a PreviewSurfaceView from the provider to the module's
 * providePreviewSurface, throwing NullPointerException if the result is null; the static proxy
 * does the same for a view handed in directly.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.impl.view.PreviewSurfaceView;
import com.cyvaren.mobile.sdk._internal.view.PreviewSurface;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ViewModelFactory implements Factory<PreviewSurface> {
  private final SdkModule module;

  /**
   * Asked for a view on every get.
   */
  private final Provider<PreviewSurfaceView> provider;

  public ViewModelFactory(SdkModule module, Provider<PreviewSurfaceView> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public PreviewSurface get() {
    return getPreviewSurface();
  }

  public PreviewSurface getPreviewSurface() {
    // provider.get() runs first, and since nothing is cached, each get reaches the module again.
    return Preconditions.checkNotNull(module.providePreviewSurface(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ViewModelFactory create(SdkModule module, Provider<PreviewSurfaceView> provider) {
    return new ViewModelFactory(module, provider);
  }

  public static PreviewSurface proxyProvidePreviewSurface(SdkModule module, PreviewSurfaceView view) {
    return Preconditions.checkNotNull(module.providePreviewSurface(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
