package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.view.ReviewImageMenu;

import app.ui.aff;
import app.ui.ajn;
import app.ui.auX;

/**
 * Yields a ReviewImageMenu, built from a ReviewImageMenuView.
 */
public final class ViewFactory implements aff<ReviewImageMenu> {
  private final SdkModule module;

  /**
   * Written with its package because only the _internal.view interface is imported.
   */
  private final ajn<com.cyvaren.mobile.sdk._internal.impl.view.ReviewImageMenuView> provider;

  public ViewFactory(SdkModule module,
      ajn<com.cyvaren.mobile.sdk._internal.impl.view.ReviewImageMenuView> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return getReviewImageMenu();
  }

  public ReviewImageMenu getReviewImageMenu() {
    // Each call pulls a fresh value from the provider before handing it to the module.
    return auX.aUx(module.provideReviewImageMenu(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ViewFactory create(SdkModule module,
      ajn<com.cyvaren.mobile.sdk._internal.impl.view.ReviewImageMenuView> provider) {
    return new ViewFactory(module, provider);
  }

  public static ReviewImageMenu proxyProvideReviewImageMenu(SdkModule module,
      com.cyvaren.mobile.sdk._internal.impl.view.ReviewImageMenuView view) {
    return auX.aUx(module.provideReviewImageMenu(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
