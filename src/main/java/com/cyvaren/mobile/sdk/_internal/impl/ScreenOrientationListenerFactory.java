/*
 * Dagger factory that builds a ScreenOrientationListener from a Context, a WindowManager and a
 * bus, each fetched from its provider on every get. This factory returns a new instance per call,
 * and create just wraps the three providers in a new factory.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import android.content.Context;
import android.view.WindowManager;

import com.cyvaren.mobile.sdk._internal.IBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ScreenOrientationListenerFactory implements Factory<ScreenOrientationListener> {
  private final Provider<Context> contextProvider;

  private final Provider<WindowManager> windowManagerProvider;

  private final Provider<IBus> busProvider;

  public ScreenOrientationListenerFactory(
      Provider<Context> contextProvider,
      Provider<WindowManager> windowManagerProvider,
      Provider<IBus> busProvider) {
    this.contextProvider = contextProvider;
    this.windowManagerProvider = windowManagerProvider;
    this.busProvider = busProvider;
  }

  @Override
  public ScreenOrientationListener get() {
    return createInstance();
  }

  /**
   * Providers are queried in argument order: context, then window manager, then bus. The new
   * listener registers on that bus at once.
   */
  public ScreenOrientationListener createInstance() {
    return new ScreenOrientationListener(contextProvider.get(), windowManagerProvider.get(), busProvider.get());
  }

  public static ScreenOrientationListenerFactory create(
      Provider<Context> contextProvider,
      Provider<WindowManager> windowManagerProvider,
      Provider<IBus> busProvider) {
    return new ScreenOrientationListenerFactory(
        contextProvider, windowManagerProvider, busProvider);
  }
}
