/*
 * Dagger factory that returns a new ReviewImageMenuView for the provided context on each get(),
 * with no fields to inject after construction.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ReviewImageMenuViewFactory implements Factory<ReviewImageMenuView> {
  private final Provider<Context> contextProvider;

  public ReviewImageMenuViewFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ReviewImageMenuView get() {
    return createReviewImageMenuView();
  }

  public ReviewImageMenuView createReviewImageMenuView() {
    // The context provider is asked once per view built.
    return new ReviewImageMenuView(contextProvider.get());
  }

  public static ReviewImageMenuViewFactory create(Provider<Context> contextProvider) {
    return new ReviewImageMenuViewFactory(contextProvider);
  }
}
