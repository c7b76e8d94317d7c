/*
 * Produces the ProgressOverlayView type from the _internal.view package by passing an object of
 * the same-named class from _internal.impl.view, taken from the provider, to the module's
 * provideProgressOverlayView and rejecting null.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.view.ProgressOverlayView;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ViewHolderFactory implements Factory<ProgressOverlayView> {
  private final SdkModule module;

  /**
   * The full package name is needed here because the imported ProgressOverlayView is the other
   * _internal.view type with the same simple name.
   */
  private final Provider<com.cyvaren.mobile.sdk._internal.impl.view.ProgressOverlayView> provider;

  public ViewHolderFactory(SdkModule module,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.ProgressOverlayView> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ProgressOverlayView get() {
    return getProgressOverlayView();
  }

  public ProgressOverlayView getProgressOverlayView() {
    // Each call asks the provider and the module again, and a null from the module raises
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideProgressOverlayView(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ViewHolderFactory create(SdkModule module,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.ProgressOverlayView> provider) {
    return new ViewHolderFactory(module, provider);
  }

  public static ProgressOverlayView proxyProvideProgressOverlayView(SdkModule module,
      com.cyvaren.mobile.sdk._internal.impl.view.ProgressOverlayView view) {
    return Preconditions.checkNotNull(module.provideProgressOverlayView(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
