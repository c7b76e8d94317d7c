/*
 * Supplies a ReviewImageMenu by taking a ReviewImageMenuView from the provider, passing it to the
 * module's provideReviewImageMenu and rejecting null. The view type is written with its full
 * package because only the ReviewImageMenu interface is imported.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.view.ReviewImageMenu;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ViewFactory implements Factory<ReviewImageMenu> {
  private final SdkModule module;

  /**
   * Asked for a view on each get, and the factory keeps none.
   */
  private final Provider<com.cyvaren.mobile.sdk._internal.impl.view.ReviewImageMenuView> provider;

  public ViewFactory(SdkModule module,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.ReviewImageMenuView> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ReviewImageMenu get() {
    return getReviewImageMenu();
  }

  public ReviewImageMenu getReviewImageMenu() {
    // A null from the module throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideReviewImageMenu(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ViewFactory create(SdkModule module,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.ReviewImageMenuView> provider) {
    return new ViewFactory(module, provider);
  }

  public static ReviewImageMenu proxyProvideReviewImageMenu(SdkModule module,
      com.cyvaren.mobile.sdk._internal.impl.view.ReviewImageMenuView view) {
    // Makes the same check, with the view passed in instead of read from the provider.
    return Preconditions.checkNotNull(module.provideReviewImageMenu(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
