/*
 * Produces an IOverlayView by passing a CaptureOverlayView from the provider to the module's
 * provideOverlayView, throwing NullPointerException when that returns null. Both get and the
 * static proxy end in the same checked call.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.impl.view.CaptureOverlayView;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class OverlayViewFactory implements Factory<IOverlayView> {
  private final SdkModule module;

  /**
   * Asked for a view on every get, and no view is kept here.
   */
  private final Provider<CaptureOverlayView> provider;

  public OverlayViewFactory(SdkModule module, Provider<CaptureOverlayView> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public IOverlayView get() {
    return getOverlayView();
  }

  public IOverlayView getOverlayView() {
    // The view comes from provider.get() first, and a null from the module is turned into
    // NullPointerException with this message rather than returned.
    return Preconditions.checkNotNull(module.provideOverlayView(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OverlayViewFactory create(SdkModule module, Provider<CaptureOverlayView> provider) {
    return new OverlayViewFactory(module, provider);
  }

  /**
   * Takes the view directly, skipping the provider, but uses the same Preconditions.checkNotNull call and message.
   */
  public static IOverlayView proxyProvideOverlayView(SdkModule module, CaptureOverlayView view) {
    return Preconditions.checkNotNull(module.provideOverlayView(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
