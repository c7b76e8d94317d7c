/*
 * Dagger factory whose get builds a new SafeEventBus on every call. The factory itself does not
 * enforce the @Singleton scope.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import dagger.internal.Factory;

public final class SafeEventBusFactory implements Factory<SafeEventBus> {
  private static final SafeEventBusFactory INSTANCE = new SafeEventBusFactory();

  @Override
  public SafeEventBus get() {
    return createInstance();
  }

  public SafeEventBus createInstance() {
    return new SafeEventBus();
  }

  public static SafeEventBusFactory create() {
    return INSTANCE;
  }
}
