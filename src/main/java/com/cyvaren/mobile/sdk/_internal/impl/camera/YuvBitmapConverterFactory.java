/*
 * Dagger factory for YuvBitmapConverter, which has no dependencies. getInstance returns one shared
 * factory, while each get() builds a fresh converter.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera;

import dagger.internal.Factory;

/**
 * A creation factory for {@link YuvBitmapConverter}.
 */
public final class YuvBitmapConverterFactory implements Factory<YuvBitmapConverter> {
  private static final YuvBitmapConverterFactory INSTANCE = new YuvBitmapConverterFactory();

  @Override public YuvBitmapConverter get() {
    return createConverter();
  }

  /**
   * Creates a new {@link YuvBitmapConverter}.
   */
  public YuvBitmapConverter createConverter() {
    return new YuvBitmapConverter();
  }

  public static YuvBitmapConverterFactory getInstance() {
    return INSTANCE;
  }
}
