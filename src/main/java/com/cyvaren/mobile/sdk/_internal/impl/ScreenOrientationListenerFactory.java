package com.cyvaren.mobile.sdk._internal.impl;

import android.content.Context;
import android.view.WindowManager;

import com.cyvaren.mobile.sdk._internal.IBus;

import app.ui.aff;
import app.ui.ajn;

/**
 * Each get builds a new listener that registers itself on the bus. The context, window manager and
 * bus are read from their providers at that call.
 */
public final class ScreenOrientationListenerFactory implements aff<ScreenOrientationListener> {
  private final ajn<Context> contextProvider;

  private final ajn<WindowManager> windowManagerProvider;

  private final ajn<IBus> busProvider;

  public ScreenOrientationListenerFactory(
      ajn<Context> contextProvider,
      ajn<WindowManager> windowManagerProvider,
      ajn<IBus> busProvider) {
    this.contextProvider = contextProvider;
    this.windowManagerProvider = windowManagerProvider;
    this.busProvider = busProvider;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  public ScreenOrientationListener createInstance() {
    return new ScreenOrientationListener(contextProvider.get(), windowManagerProvider.get(), busProvider.get());
  }

  public static ScreenOrientationListenerFactory create(
      ajn<Context> contextProvider,
      ajn<WindowManager> windowManagerProvider,
      ajn<IBus> busProvider) {
    return new ScreenOrientationListenerFactory(
        contextProvider, windowManagerProvider, busProvider);
  }
}
