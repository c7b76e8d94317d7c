/*
 * Dagger factory whose get builds a new Base64ImageDecoder on every call. The decoder's
 * constructor takes no arguments, so create always returns one shared factory instance.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import dagger.internal.Factory;

public final class Base64ImageDecoderFactory implements Factory<Base64ImageDecoder> {
  private static final Base64ImageDecoderFactory INSTANCE = new Base64ImageDecoderFactory();

  @Override
  public Base64ImageDecoder get() {
    return createInstance();
  }

  public Base64ImageDecoder createInstance() {
    return new Base64ImageDecoder();
  }

  public static Base64ImageDecoderFactory create() {
    return INSTANCE;
  }
}
