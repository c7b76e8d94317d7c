/*
 * Dagger factory that builds a new ProgressOverlayView from the provided context on each get();
 * the view has no injected fields, so construction is the only step.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProgressOverlayViewFactory implements Factory<ProgressOverlayView> {
  private final Provider<Context> contextProvider;

  public ProgressOverlayViewFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProgressOverlayView get() {
    return createProgressOverlayView();
  }

  public ProgressOverlayView createProgressOverlayView() {
    // Each call makes a fresh view; none is cached.
    return new ProgressOverlayView(contextProvider.get());
  }

  public static ProgressOverlayViewFactory create(Provider<Context> contextProvider) {
    return new ProgressOverlayViewFactory(contextProvider);
  }
}
