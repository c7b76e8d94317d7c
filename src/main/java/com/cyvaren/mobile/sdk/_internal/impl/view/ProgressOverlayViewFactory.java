package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;

import app.ui.aff;
import app.ui.ajn;

/**
 * Creates a new ProgressOverlayView on every get() from the context in contextProvider. No fields
 * are injected.
 */
public final class ProgressOverlayViewFactory implements aff<ProgressOverlayView> {
  private final ajn<Context> contextProvider;

  public ProgressOverlayViewFactory(ajn<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProgressOverlayView get() {
    return createProgressOverlayView();
  }

  public ProgressOverlayView createProgressOverlayView() {
    return new ProgressOverlayView(contextProvider.get());
  }

  public static ProgressOverlayViewFactory create(ajn<Context> contextProvider) {
    return new ProgressOverlayViewFactory(contextProvider);
  }
}
