package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;

import app.ui.aff;
import app.ui.ajn;

/**
 * Creates a new ReviewImageMenuView on every get() from the context in contextProvider. Nothing
 * else is injected.
 */
public final class ReviewImageMenuViewFactory implements aff<ReviewImageMenuView> {
  private final ajn<Context> contextProvider;

  public ReviewImageMenuViewFactory(ajn<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ReviewImageMenuView get() {
    return createReviewImageMenuView();
  }

  public ReviewImageMenuView createReviewImageMenuView() {
    return new ReviewImageMenuView(contextProvider.get());
  }

  public static ReviewImageMenuViewFactory create(ajn<Context> contextProvider) {
    return new ReviewImageMenuViewFactory(contextProvider);
  }
}
