package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.view.OvalOverlayView;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Same pattern as ViewHolderFactory: the result is the _internal.view OvalOverlayView, and the
 * input is the impl class of that name.
 */
public final class ViewStateFactory implements aff<OvalOverlayView> {
  private final SdkModule module;

  /**
   * Fully qualified because the simple name OvalOverlayView is already taken by the import.
   */
  private final ajn<com.cyvaren.mobile.sdk._internal.impl.view.OvalOverlayView> provider;

  public ViewStateFactory(SdkModule module,
      ajn<com.cyvaren.mobile.sdk._internal.impl.view.OvalOverlayView> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return getOvalOverlayView();
  }

  public OvalOverlayView getOvalOverlayView() {
    return auX.aUx(module.provideOvalOverlayView(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ViewStateFactory create(SdkModule module,
      ajn<com.cyvaren.mobile.sdk._internal.impl.view.OvalOverlayView> provider) {
    return new ViewStateFactory(module, provider);
  }

  public static OvalOverlayView proxyProvideOvalOverlayView(SdkModule module,
      com.cyvaren.mobile.sdk._internal.impl.view.OvalOverlayView view) {
    return auX.aUx(module.provideOvalOverlayView(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
