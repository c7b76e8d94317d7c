/*
 * Dagger factory that builds a new BitmapYuvConverter on each get. It asks the stored provider for
 * an IRgbToYuvConverter at that moment, so whether converters share one instance depends on how
 * that provider is bound.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.IRgbToYuvConverter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BitmapYuvConverterFactory implements Factory<BitmapYuvConverter> {
  private final Provider<IRgbToYuvConverter> rgbToYuvConverterProvider;

  public BitmapYuvConverterFactory(Provider<IRgbToYuvConverter> rgbToYuvConverterProvider) {
    this.rgbToYuvConverterProvider = rgbToYuvConverterProvider;
  }

  @Override
  public BitmapYuvConverter get() {
    return createInstance();
  }

  public BitmapYuvConverter createInstance() {
    return new BitmapYuvConverter(rgbToYuvConverterProvider.get());
  }

  /**
   * Returns a new factory on every call, wrapping the given provider.
   */
  public static BitmapYuvConverterFactory create(Provider<IRgbToYuvConverter> rgbToYuvConverterProvider) {
    return new BitmapYuvConverterFactory(rgbToYuvConverterProvider);
  }
}
