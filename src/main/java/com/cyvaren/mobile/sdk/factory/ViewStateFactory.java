/*
 * Produces the _internal.view OvalOverlayView by passing an object of the same-named
 * _internal.impl.view class, taken from the provider, to the module's provideOvalOverlayView and
 * refusing a null result.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.view.OvalOverlayView;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ViewStateFactory implements Factory<OvalOverlayView> {
  private final SdkModule module;

  /**
   * Spelled with its full package because the imported OvalOverlayView is the other same-named
   * type, the one that get returns.
   */
  private final Provider<com.cyvaren.mobile.sdk._internal.impl.view.OvalOverlayView> provider;

  public ViewStateFactory(SdkModule module,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.OvalOverlayView> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public OvalOverlayView get() {
    return getOvalOverlayView();
  }

  public OvalOverlayView getOvalOverlayView() {
    // A null from the module becomes NullPointerException with this message, and each call asks
    // the provider again.
    return Preconditions.checkNotNull(module.provideOvalOverlayView(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ViewStateFactory create(SdkModule module,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.OvalOverlayView> provider) {
    return new ViewStateFactory(module, provider);
  }

  public static OvalOverlayView proxyProvideOvalOverlayView(SdkModule module,
      com.cyvaren.mobile.sdk._internal.impl.view.OvalOverlayView view) {
    return Preconditions.checkNotNull(module.provideOvalOverlayView(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
