/*
 * Dagger factory whose get returns a new Base64Decoder on every call, while create always returns
 * the same shared factory instance.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import dagger.internal.Factory;

public final class ProviderFactory implements Factory<Base64Decoder> {
  private static final ProviderFactory INSTANCE = new ProviderFactory();

  @Override
  public Base64Decoder get() {
    return createInstance();
  }

  public Base64Decoder createInstance() {
    return new Base64Decoder();
  }

  public static ProviderFactory create() {
    return INSTANCE;
  }
}
